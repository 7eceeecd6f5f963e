package com.facebook.flash.service.network.download;

import com.facebook.inject.Provider;
import com.facebook.flash.service.network.FlashServiceNetworkModule;

/**
 * Provides the single MediaDownloadManager, from the module factory that the static bindings use too.
 */
public final class MediaDownloadManagerAutoProvider extends Provider {
  @Override
  public final Object get() {
    return FlashServiceNetworkModule.createMediaDownloadManager(this);
  }
}
