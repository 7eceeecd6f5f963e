package com.facebook.flash.common;

import com.facebook.inject.Provider;

/**
 * Provides the AccountManager binding that ModuleBinder declares, through FlashCommonModule.
 */
final class AccountManagerFactory extends Provider {

  @Override
  public final Object get() {
    return FlashCommonModule.provideAccountManager(this);
  }
}
