package com.facebook.flash.common;

import com.facebook.inject.Provider;

/**
 * Provides the AppLifecycle binding that ModuleBinder declares, through FlashCommonModule.
 */
final class SessionHolderFactory extends Provider {

  @Override
  public final Object get() {
    return FlashCommonModule.provideSessionHolder(this);
  }
}
