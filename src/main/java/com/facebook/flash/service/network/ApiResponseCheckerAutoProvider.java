package com.facebook.flash.service.network;

import com.facebook.inject.Provider;

/**
 * Provides the single ApiResponseChecker, from the module factory that the static bindings use too.
 */
public final class ApiResponseCheckerAutoProvider extends Provider {
  @Override
  public final Object get() {
    return FlashServiceNetworkModule.createApiResponseChecker(this);
  }
}
