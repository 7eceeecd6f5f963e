package com.facebook.flash.omnistore.module;

import com.facebook.inject.Provider;

public final class MessageStoreProvider extends Provider {

  @Override
  public final Object get() {
    return createMessageStore();
  }

  /**
   * Arguments are positional: getOmnistoreClientBinder fills the ContactStore parameter and
   * getAppRegistry the StoryChannelStore one. (byte) 0 only selects the overload.
   */
  private MessageStore createMessageStore() {
    return new MessageStore(
        StoreInjector.getOmnistoreClientBinder(this),
        StoreInjector.getOmnistoreCore(this),
        StoreInjector.getAppConfig(this),
        StoreInjector.getBackgroundExecutor(this),
        StoreInjector.getAppRegistry(this),
        StoreInjector.getAppSettings(this),
        StoreInjector.getTimeSource(this),
        (byte) 0);
  }
}
