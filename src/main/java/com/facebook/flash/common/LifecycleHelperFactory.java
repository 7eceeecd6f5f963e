package com.facebook.flash.common;

import com.facebook.inject.Provider;

/**
 * Provides the LifecycleHelper binding that ModuleBinder declares, through FlashCommonModule.
 */
final class LifecycleHelperFactory extends Provider {

  @Override
  public final Object get() {
    return FlashCommonModule.provideLifecycleHelper(this);
  }
}
