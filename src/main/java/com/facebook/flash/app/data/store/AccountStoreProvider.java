/*
 * Builds a new AccountStore on every get call, passing the DataModule's local Omnistore and its
 * reader; nothing is cached here.
 */
package com.facebook.flash.app.data.store;

import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.cache.AccountStore;
import com.facebook.inject.Provider;

public final class AccountStoreProvider extends Provider {
  @Override
  public final Object get() {
    // The trailing byte only picks the provider overload.
    return new AccountStore(DataModule.provideOmnistoreLocal(this),
        DataModule.provideOmnistoreReader(this), (byte) 0);
  }
}
