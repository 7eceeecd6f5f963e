package com.facebook.flash.app.data.cache;

import com.facebook.flash.app.data.DataModule;

public final class ChatThreadManagerProvider extends
    com.facebook.inject.Provider {

  @Override
  public final Object get() {
    return create();
  }

  private ChatThreadManager create() {
    // Builds a new manager on every get(). The trailing zero byte selects the overload that
    // forwards all other arguments to the main constructor.
    return new ChatThreadManager(
        DataModule.provideClock(this),
        DataModule.provideMessageStore(this),
        DataModule.provideAccountManager(this),
        DataModule.provideEventLogger(this),
        DataModule.provideEventStore(this),
        DataModule.provideLocalItemCache(this),
        DataModule.provideMessageCache(this),
        DataModule.provideAccountStore(this),
        DataModule.provideGroupCache(this),
        DataModule.provideCacheStore(this),
        DataModule.provideCustomEventFactory(this),
        (byte) 0);
  }
}
