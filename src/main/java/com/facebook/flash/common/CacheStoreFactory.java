package com.facebook.flash.common;

import com.facebook.inject.Provider;

/**
 * Provides the the keyboard-height helper binding that ModuleBinder declares, through FlashCommonModule.
 */
final class CacheStoreFactory extends Provider {

  @Override
  public final Object get() {
    return FlashCommonModule.provideCacheStore(this);
  }
}
