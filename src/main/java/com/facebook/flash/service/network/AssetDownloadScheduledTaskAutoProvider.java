package com.facebook.flash.service.network;

import com.facebook.inject.Provider;

/**
 * Provides an AssetDownloadScheduledTask, from the module factory that the static bindings use too.
 */
public final class AssetDownloadScheduledTaskAutoProvider extends Provider {
  @Override
  public final Object get() {
    return FlashServiceNetworkModule.createAssetDownloadScheduledTask(this);
  }
}
