package com.facebook.flash.common;

import android.util.Log;

import com.facebook.base.app.AppContext;

import java.io.IOException;

/**
 * Lists the files bundled in the APK's assets.
 */
public final class AssetLister {

  private AssetLister() {}

  /**
   * The names in an asset directory, for example "masks/default"; an empty array for a directory
   * that does not exist or cannot be read.
   */
  public static String[] list(final String directory) {
    try {
      final String[] names = AppContext.get().getAssets().list(directory);
      return names == null ? new String[0] : names;
    } catch (final IOException e) {
      Log.w("AssetLister", "cannot list assets in " + directory, e);
      return new String[0];
    }
  }
}
