package com.facebook.flash.service.network;

import com.facebook.inject.Provider;

/**
 * Provides the single DownloadDiskCacheManager, from the module factory that the static bindings use too.
 */
public final class DownloadDiskCacheManagerAutoProvider extends Provider {
  @Override
  public final Object get() {
    return FlashServiceNetworkModule.createDownloadDiskCacheManager(this);
  }
}
