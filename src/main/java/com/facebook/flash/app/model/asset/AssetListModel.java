package com.facebook.flash.app.model.asset;

import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.model.AssetCategory2;
import com.facebook.flash.app.model.AssetLoadService;
import com.facebook.flash.app.model.NamedCategory;
import com.google.a.g.a.aj;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Serves a single category, "stickers", whose items LocalAssetFactory builds. Loading runs on
 * executorService, and callbackExecutor receives the results.
 */
public class AssetListModel extends AssetLoadService<LocalAsset> {
  private final List<AssetCategory2<LocalAsset>> items = new ArrayList<AssetCategory2<LocalAsset>>();
  private final aj executorService;
  private final aj callbackExecutor;

  public AssetListModel(
      @MainThread final aj callbackExecutor,
      @Background final aj executorService) {
    this.callbackExecutor = callbackExecutor;
    this.executorService = executorService;

    // The list is filled once here, and getLoaders returns this same list.
    items.add(new NamedCategory("stickers", new LocalAssetFactory()));
  }

  @Override
  protected final List<AssetCategory2<LocalAsset>> getLoaders() {
    return items;
  }

  @Override
  protected final aj getExecutor() {
    return executorService;
  }

  @Override
  protected final ExecutorService getCallbackExecutor() {
    return callbackExecutor;
  }
}
