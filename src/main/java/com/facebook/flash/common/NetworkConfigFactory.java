package com.facebook.flash.common;

import com.facebook.inject.Provider;

/**
 * Provides the NetworkConfig binding that ModuleBinder declares, through FlashCommonModule.
 */
final class NetworkConfigFactory extends Provider {

  @Override
  public final Object get() {
    return FlashCommonModule.provideNetworkConfig(this);
  }
}
