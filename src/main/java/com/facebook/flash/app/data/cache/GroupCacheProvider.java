/*
 * Supplies a GroupCache from three DataModule provider results in constructor order, with the byte
 * 0 selecting the four-argument overload.
 */
package com.facebook.flash.app.data.cache;

import com.facebook.flash.app.data.DataModule;
import com.facebook.inject.Provider;

/**
 * Creates the GroupCache with dependency injection.
 */
public final class GroupCacheProvider extends Provider {

  @Override
  public final Object get() {
    return new GroupCache(DataModule.provideTaskRunner(this),
        DataModule.provideOmnistoreLocal(this), DataModule.provideOmnistoreSync(this), (byte) 0);
  }
}
