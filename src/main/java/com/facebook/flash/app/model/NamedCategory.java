package com.facebook.flash.app.model;

import com.facebook.flash.common.AssetLister;
import com.facebook.flash.common.MediaStorage;

import java.util.Collections;
import java.util.List;

/**
 * Loads the assets bundled in the APK under assets/&lt;name&gt;, one category named after the
 * folder (also served as "default", the set the pickers open with), keeping only those the
 * manifest lists and lets the user see.
 */
public final class NamedCategory<T extends AssetItem> extends AssetLoader<T> {

  public NamedCategory(String name, AssetFactory<T> factory) {
    super(name, factory);
  }

  @Override
  protected final String[] listNames() {
    return new String[] {basePath};
  }

  @Override
  public final List<T> loadAssets(String key) {
    if (!basePath.equals(key) && !"default".equals(key)) {
      return Collections.emptyList();
    }
    return loadCategory(key, basePath, intersectManifest(AssetLister.list(basePath)),
        MediaStorage.assetPrefix);
  }
}
