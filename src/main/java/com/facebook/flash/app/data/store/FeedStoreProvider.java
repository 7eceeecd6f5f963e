package com.facebook.flash.app.data.store;

import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.inject.Provider;

public final class FeedStoreProvider extends Provider {
  @Override
  public final Object get() {
    // The main-thread executor comes before the background one, as in the constructor. The
    // trailing byte only picks the provider overload.
    return new FeedStore(DataModule.provideAccountStore(this), DataModule.provideEventBus(this),
        DataModule.provideOmnistoreReader(this), DataModule.provideTaskRunner(this),
        DataModule.provideExecutor(this), DataModule.provideBackgroundExecutor(this), (byte) 0);
  }
}
