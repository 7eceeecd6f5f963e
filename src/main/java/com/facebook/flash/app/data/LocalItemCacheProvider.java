/*
 * Injection provider that builds a new LocalItemCache over the DataModule local store.
 */
package com.facebook.flash.app.data;

import com.facebook.inject.Provider;

public final class LocalItemCacheProvider extends Provider {
  @Override public final Object get() {
    return new LocalItemCache(DataModule.provideLocalStore(this));
  }
}
