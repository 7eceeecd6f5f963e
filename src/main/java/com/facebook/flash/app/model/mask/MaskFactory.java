package com.facebook.flash.app.model.mask;

import com.facebook.flash.app.model.AssetFactory;
import com.facebook.flash.app.model.metadata.Asset;
import com.facebook.flash.app.model.metadata.AssetManifest;

import java.io.File;

/**
 * Builds a mask from its folder (one .arfx and one .png, see MaskFolder) and its manifest entry.
 * Masks in the manifest category "open_mouth" prompt the user to open their mouth.
 */
final class MaskFactory implements AssetFactory<Photo> {
  private static final String OPEN_MOUTH = "open_mouth";

  @Override
  public final Photo create(Asset asset, String category, String path, String providerKey) {
    MaskFolder folder = MaskFolder.create(path, new File(path).list());
    MaskLabel prompt = OPEN_MOUTH.equals(asset.category) ? new MaskLabel(null, OPEN_MOUTH) : null;
    return new Photo(asset.id, asset.name, path, category, providerKey, asset.position,
        folder.getArfxPath(), folder.getPngPath(), prompt);
  }

  @Override
  public final int getType() {
    return AssetManifest.MASKS;
  }
}
