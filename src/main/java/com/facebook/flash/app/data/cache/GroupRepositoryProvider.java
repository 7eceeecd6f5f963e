/*
 * Builds a GroupRepository by passing six DataModule provider results positionally to the
 * constructor, with the trailing byte 0 selecting the seven-argument overload that delegates to
 * the main one.
 */
package com.facebook.flash.app.data.cache;

import com.facebook.flash.app.data.DataModule;
import com.facebook.inject.Provider;

/**
 * Provider of the internal GroupRepository instance.
 */
public final class GroupRepositoryProvider extends Provider {
  @Override
  public final Object get() {
    return new GroupRepository(DataModule.provideMediaStoreLocal(this),
        DataModule.provideOmnistoreSync(this), DataModule.provideExecutor(this),
        DataModule.provideOmnistoreClient(this), DataModule.provideAnalytics(this),
        DataModule.provideEventBus(this), (byte) 0);
  }
}
