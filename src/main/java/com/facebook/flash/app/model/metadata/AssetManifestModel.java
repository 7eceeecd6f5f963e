/*
 * Deserializes a manifest JSON, from a string or a stream, into three public Asset lists for
 * masks, stickers and frames. It then renumbers each asset's position by its index in its list.
 * getAssets maps the AssetManifest type constants to those lists.
 */
package com.facebook.flash.app.model.metadata;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Manifest to describe assets metadata (name, id etc) from a given source.
 */
public class AssetManifestModel {
  private static final ObjectMapper sMapper = new ObjectMapper();

  static {
    // Configured once, before any parse: a single object where a list is expected becomes a
    // one-element list, and unknown keys are ignored instead of failing.
    sMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
    sMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
  }

  public List<Asset> masks = new ArrayList<Asset>();

  public List<Asset> stickers = new ArrayList<Asset>();

  public List<Asset> frames = new ArrayList<Asset>();

  public static AssetManifestModel create(final String json) throws IOException {
    AssetManifestModel model = sMapper.readValue(json, AssetManifestModel.class);
    // Any position given in the JSON is overwritten here, so list order alone decides position.
    model.applyPositions();
    return model;
  }

  public static AssetManifestModel create(final InputStream inputStream) throws IOException {
    AssetManifestModel model = sMapper.readValue(inputStream, AssetManifestModel.class);
    model.applyPositions();
    return model;
  }

  /**
   * Ensure ordinal positions are written into each asset.
   * Called by the create methods.
   * Sets [list[0].position=0, list[1].position=1, etc]
   */
  public void applyPositions() {
    applyPositions(masks);
    applyPositions(frames);
    applyPositions(stickers);
  }

  private void applyPositions(List<Asset> list) {
    // A list is null when the JSON sets that key to null, and it is then skipped.
    if (list != null) {
      final int size = list.size();
      for(int i = 0; i < size; i++) {
        // For example, stickers [x, y, z] end with positions 0, 1, 2.
        list.get(i).position = i;
      }
    }
  }

  /**
   * Gets assets of a given type.
   */
  public List<Asset> getAssets(int type) {
    // Returns the model's own list, not a copy; any type other than 0, 1 or 2 reaches the throw
    // below.
    switch (type) {
      case AssetManifest.MASKS:
        return masks;
      case AssetManifest.STICKERS:
        return stickers;
      case AssetManifest.FRAMES:
        return frames;
       default:
    }
    throw new IllegalArgumentException("no such asset type");
  }
}
