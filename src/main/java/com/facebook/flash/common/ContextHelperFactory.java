package com.facebook.flash.common;

import com.facebook.inject.Provider;

/**
 * Provides the AssetVersion binding that ModuleBinder declares, through FlashCommonModule.
 */
final class ContextHelperFactory extends Provider {

  @Override
  public final Object get() {
    return FlashCommonModule.provideContextHelper(this);
  }
}
