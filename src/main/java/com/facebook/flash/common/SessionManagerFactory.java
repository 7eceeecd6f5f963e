package com.facebook.flash.common;

import com.facebook.inject.Provider;

/**
 * Provides the AppSettings binding that ModuleBinder declares, through FlashCommonModule.
 */
final class SessionManagerFactory extends Provider {

  @Override
  public final Object get() {
    return FlashCommonModule.provideSessionManager(this);
  }
}
