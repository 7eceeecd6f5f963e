package com.facebook.flash.common;

import com.facebook.inject.Provider;

/**
 * Provides the ObjectMapper binding that ModuleBinder declares, through FlashCommonModule.
 */
final class ObjectMapperFactory extends Provider {

  @Override
  public final Object get() {
    return FlashCommonModule.provideObjectMapper(this);
  }
}
