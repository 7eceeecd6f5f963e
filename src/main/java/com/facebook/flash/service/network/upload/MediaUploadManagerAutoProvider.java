package com.facebook.flash.service.network.upload;

import com.facebook.inject.Provider;
import com.facebook.flash.service.network.FlashServiceNetworkModule;

/**
 * Provides the single MediaUploadManager, from the module factory that the static bindings use too.
 */
public final class MediaUploadManagerAutoProvider extends Provider {
  @Override
  public final Object get() {
    return FlashServiceNetworkModule.createMediaUploadManager(this);
  }
}
