package com.facebook.flash.common;

import com.facebook.inject.Provider;

/**
 * Provides the CommonSettings HTTP client, the primary one. FlashCommonModule builds it in
 * provideSecondaryExecutor (createPrimaryHttpClient), the same factory StaticBindings uses for
 * COMMON_HTTP_CLIENT.
 */
final class PrimaryExecutorFactory extends Provider {

  @Override
  public final Object get() {
    return FlashCommonModule.provideSecondaryExecutor(this);
  }
}
