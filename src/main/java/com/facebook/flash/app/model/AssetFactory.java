package com.facebook.flash.app.model;

import com.facebook.flash.app.model.metadata.Asset;

/**
 * Turns an asset of the manifest into an item.
 */
public interface AssetFactory<T extends AssetItem> {
  /**
   * @param asset the asset's manifest entry
   * @param category the category (key) being loaded
   * @param path the asset's path inside its folder
   * @param providerKey the path with the source's URI prefix in front
   */
  T create(Asset asset, String category, String path, String providerKey);

  /** The manifest list the factory's assets are in: AssetManifest.MASKS, STICKERS or FRAMES. */
  int getType();
}
