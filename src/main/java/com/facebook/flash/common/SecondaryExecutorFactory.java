package com.facebook.flash.common;

import com.facebook.inject.Provider;

/**
 * Provides the Secondary HTTP client. FlashCommonModule builds it in provideExecutor
 * (createSecondaryHttpClient), the same factory StaticBindings uses for SECONDARY_HTTP_CLIENT.
 */
final class SecondaryExecutorFactory extends Provider {

  @Override
  public final Object get() {
    return FlashCommonModule.provideExecutor(this);
  }
}
