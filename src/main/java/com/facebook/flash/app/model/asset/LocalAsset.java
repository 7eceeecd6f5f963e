/*
 * Adapts AssetItem for bundled assets: callers supply id, name, directory, remote URL and
 * position, and the constructor fills the third AssetItem argument with "local" and the sixth with
 * null.
 */
package com.facebook.flash.app.model.asset;

import com.facebook.flash.app.model.AssetItem;

/**
 * Sticker model
 */
public final class LocalAsset extends AssetItem {

  public LocalAsset(
      String id,
      String name,
      String dirPath,
      String remoteUrl,
      int position) {
    super(
        id,
        name,
        "local",
        dirPath,
        remoteUrl,
        null,
        position
    );
  }
}
