/*
 * Builds a new AssetListModel on each get call and passes its constructor the two executors that
 * AppModelModule exposes for this provider; nothing is cached between calls.
 */
package com.facebook.flash.app.model.asset;

import com.facebook.flash.app.model.AppModelModule;
import com.facebook.inject.Provider;

/**
 * Provides an Asset Model
 */
public final class AssetModelProvider extends Provider { 
  @Override
  public final Object get() {
    return createModel();
  }
  
  private AssetListModel createModel() {
    final AssetListModel assetListModel = new AssetListModel(
        AppModelModule.getBackgroundExecutor(this), AppModelModule.getCallbackExecutor(this));
    
    return assetListModel;
  }
}
