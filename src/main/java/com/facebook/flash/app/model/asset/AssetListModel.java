/*
 * Supplies an AssetLoadService with its asset sources and two executors. The constructor registers
 * one NamedCategory labelled "stickers" that builds items through LocalAssetFactory. The
 * overridden getters then hand the base class that list, the executor passed as the background one
 * for loading, and the one passed as the main-thread one for callbacks.
 */
package com.facebook.flash.app.model.asset;

import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.model.AssetSource;
import com.facebook.flash.app.model.AssetLoadService;
import com.facebook.flash.app.model.NamedCategory;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class AssetListModel extends AssetLoadService<LocalAsset> {
  /**
   * getLoaders returns this very list, not a copy, so any source added here becomes a loader the
   * base class uses.
   */
  private final List<AssetSource<LocalAsset>> items = new ArrayList<AssetSource<LocalAsset>>();
  private final ListeningExecutorService executorService;
  private final ListeningExecutorService callbackExecutor;

  public AssetListModel(
      @MainThread final ListeningExecutorService callbackExecutor,
      @Background final ListeningExecutorService executorService) {
    this.callbackExecutor = callbackExecutor;
    this.executorService = executorService;

    items.add(new NamedCategory("stickers", new LocalAssetFactory()));
  }

  @Override
  protected final List<AssetSource<LocalAsset>> getLoaders() {
    return items;
  }

  @Override
  protected final ListeningExecutorService getExecutor() {
    return executorService;
  }

  @Override
  protected final ExecutorService getCallbackExecutor() {
    return callbackExecutor;
  }
}
