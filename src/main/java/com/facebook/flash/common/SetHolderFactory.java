package com.facebook.flash.common;

import com.facebook.inject.Provider;

/**
 * Provides the SetHolder binding that ModuleBinder declares, through FlashCommonModule.
 */
final class SetHolderFactory extends Provider {

  @Override
  public final Object get() {
    return FlashCommonModule.provideSetHolder(this);
  }
}
