package com.facebook.flash.service.network;

import com.facebook.inject.Provider;

/**
 * Provides the single DownloadDiskCacheLogger, from the module factory that the static bindings use too.
 */
public final class DownloadDiskCacheLoggerAutoProvider extends Provider {
  @Override
  public final Object get() {
    return FlashServiceNetworkModule.createDownloadDiskCacheLogger(this);
  }
}
