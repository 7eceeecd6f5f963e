/*
 * Builds a new ChatThreadManager on each get call from DataModule providers, passing a trailing
 * byte 0 that selects the twelve-argument constructor.
 */
package com.facebook.flash.app.data.cache;

import com.facebook.flash.app.data.DataModule;

public final class ChatThreadManagerProvider extends
    com.facebook.inject.Provider {

  @Override
  public final Object get() {
    return create();
  }

  private ChatThreadManager create() {
    // Arguments bind to the constructor's parameters by position, so their order must match it.
    return new ChatThreadManager(
        DataModule.provideClock(this),
        DataModule.provideOmnistore(this),
        DataModule.provideTaskRunner(this),
        DataModule.provideAnalytics(this),
        DataModule.provideOmnistoreWriter(this),
        DataModule.provideEventBus(this),
        DataModule.provideMediaStore(this),
        DataModule.provideAccountStore(this),
        DataModule.provideMediaStoreLocal(this),
        DataModule.provideEventStore(this),
        DataModule.provideCustomEvents(this),
        (byte) 0);
  }
}
