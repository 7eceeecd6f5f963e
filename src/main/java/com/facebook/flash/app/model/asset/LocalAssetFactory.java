/*
 * Turns parsed Asset metadata into LocalAsset items for the stickers category that AssetListModel
 * registers. The item's id, name and position come from the Asset's own fields, and two of the
 * string arguments to create are forwarded as its directory and URL values.
 */
package com.facebook.flash.app.model.asset;

import com.facebook.flash.app.model.AssetFactory;
import com.facebook.flash.app.model.AssetItem;
import com.facebook.flash.app.model.metadata.Asset;

final class LocalAssetFactory implements AssetFactory {

  @Override
  public final AssetItem create(
      Asset asset,
      String assetId,
      String name,
      String dirPath)  {
    return createLocal(asset, assetId, dirPath);
  }

  @Override
  public final int getType() {
    return 1;
  }

  private static LocalAsset createLocal(
      final Asset asset,
      final String dirPath,
      final String remoteUrl) {
    return new LocalAsset(
        asset.id,
        asset.name,
        dirPath,
        remoteUrl,
        asset.position
    );
  }
}
