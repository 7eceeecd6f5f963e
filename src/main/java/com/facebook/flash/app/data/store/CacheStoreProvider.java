/*
 * Builds a new CacheStore on every get call, over the DataModule's local Omnistore and its writer
 * rather than its reader.
 */
package com.facebook.flash.app.data.store;

import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.cache.CacheStore;
import com.facebook.inject.Provider;

public final class CacheStoreProvider extends Provider {
  @Override
  public final Object get() {
    // The trailing byte only picks the provider overload.
    return new CacheStore(DataModule.provideOmnistoreLocal(this),
        DataModule.provideOmnistoreWriter(this), (byte) 0);
  }
}
