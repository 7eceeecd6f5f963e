package com.facebook.flash.common;

import com.facebook.inject.Provider;

/**
 * Provides the Dispatcher binding that ModuleBinder declares, through FlashCommonModule.
 */
final class DispatcherFactory extends Provider {

  @Override
  public final Object get() {
    return FlashCommonModule.provideDispatcher(this);
  }
}
