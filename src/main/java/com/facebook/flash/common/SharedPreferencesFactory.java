package com.facebook.flash.common;

import com.facebook.inject.Provider;

/**
 * Provides the SharedPreferences binding that ModuleBinder declares, through FlashCommonModule.
 */
final class SharedPreferencesFactory extends Provider {

  @Override
  public final Object get() {
    return FlashCommonModule.getSharedPreferences();
  }
}
