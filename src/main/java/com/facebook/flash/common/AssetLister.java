package com.facebook.flash.common;

import android.util.Log;

import com.facebook.base.app.AppContext;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Lists the files bundled in the APK's assets.
 */
public final class AssetLister {

  private AssetLister() {}

  /**
   * The names in an asset directory, for example "masks/default"; an empty array for a directory
   * that does not exist or cannot be read. An asset manager that answers the files below with
   * their nested paths ("Avery/Avery.png") gives the directory's own names ("Avery") here.
   */
  public static String[] list(final String directory) {
    try {
      final String[] names = AppContext.get().getAssets().list(directory);
      final Set<String> own = new LinkedHashSet<String>();
      for (final String name : names == null ? new String[0] : names) {
        own.add(name.split("/", 2)[0]);
      }
      return own.toArray(new String[0]);
    } catch (final IOException e) {
      Log.w("AssetLister", "cannot list assets in " + directory, e);
      return new String[0];
    }
  }
}
