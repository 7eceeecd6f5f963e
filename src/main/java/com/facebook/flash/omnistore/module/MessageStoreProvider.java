/*
 * Builds a MessageStore from OmnistoreModule lookups through the overload with a trailing byte.
 * The ContactStore parameter is filled from getOmnistoreClientBinder and the StoryChannelStore
 * parameter from getAppRegistry; get() makes a new instance each call.
 */
package com.facebook.flash.omnistore.module;

import com.facebook.inject.Provider;

public final class MessageStoreProvider extends Provider {

  @Override
  public final Object get() {
    return createMessageStore();
  }

  private MessageStore createMessageStore() {
    return new MessageStore(
        OmnistoreModule.getOmnistoreClientBinder(this),
        OmnistoreModule.getOmnistoreManager(this),
        OmnistoreModule.getAppConfig(this),
        OmnistoreModule.getBackgroundExecutor(this),
        OmnistoreModule.getAppRegistry(this),
        OmnistoreModule.getAppSettings(this),
        OmnistoreModule.getTimeSource(this),
        (byte) 0);
  }
}
