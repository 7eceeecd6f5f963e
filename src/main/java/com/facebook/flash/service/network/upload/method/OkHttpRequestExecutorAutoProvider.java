package com.facebook.flash.service.network.upload.method;

import com.facebook.inject.Provider;
import com.facebook.flash.service.network.FlashServiceNetworkModule;

/**
 * Provides an OkHttpRequestExecutor, from the module factory that the static bindings use too.
 */
public final class OkHttpRequestExecutorAutoProvider extends Provider {
  @Override
  public final Object get() {
    return FlashServiceNetworkModule.createOkHttpRequestExecutor(this);
  }
}
