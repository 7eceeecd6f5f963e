package com.facebook.flash.app.model;

import java.util.List;

/**
 * A source of assets: the categories it offers, and the items of one category.
 */
public interface AssetSource<T extends AssetItem> {
  List<AssetCategory> getCategories();

  List<T> loadAssets(String key);
}
