package com.facebook.flash.service.network;

import com.facebook.inject.Provider;

/**
 * Provides the single AssetsDownloader, from the module factory that the static bindings use too.
 */
public final class AssetsDownloaderAutoProvider extends Provider {
  @Override
  public final Object get() {
    return FlashServiceNetworkModule.createAssetsDownloader(this);
  }
}
