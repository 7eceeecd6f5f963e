package com.facebook.flash.common;

import com.facebook.inject.Provider;

/**
 * Provides the ListenerDispatcher binding that ModuleBinder declares, through FlashCommonModule.
 */
final class ListenerDispatcherFactory extends Provider {

  @Override
  public final Object get() {
    return FlashCommonModule.provideListenerSet(this);
  }
}
