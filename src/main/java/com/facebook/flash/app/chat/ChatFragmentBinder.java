/*
 * Supplies ChatFragment's dependencies: it casts the instance and passes each ChatModule provider
 * result, in order, to ChatFragment.injectDependencies. Equality depends only on the type.
 */
package com.facebook.flash.app.chat;

import com.facebook.inject.Injector;

public final class ChatFragmentBinder extends Injector {
  @Override
  public final void injectMembers(Object instance) {
    injectMembers((ChatFragment) instance);
  }

  private void injectMembers(ChatFragment instance) {
    // Each value lands in a field by its position, so this order must follow the
    // injectDependencies parameter list.
    ChatFragment.injectDependencies(
      instance,
        ChatModule.provideLazyOmnistoreClient(this),
        ChatModule.provideLazyMessageDao(this),
        ChatModule.provideChatStore(this),
        ChatModule.provideAppConfig(this),
        ChatModule.provideAnalyticsLogger(this),
        ChatModule.provideChatSessionState(this),
        ChatModule.provideNetworkState(this),
        ChatModule.provideMediaViewer(this),
        ChatModule.provideOmnistoreClient(this),
        ChatModule.provideNetworkExecutor(this),
        ChatModule.provideChatManager(this),
        ChatModule.provideMessageStore(this),
        ChatModule.provideMobileConfig(this),
        ChatModule.provideClock(this),
        ChatModule.provideAnalyticsImageLoader(this));
  }

  /**
   * Any two binders compare equal, since the class holds no state.
   */
  @Override
  public final boolean equals(Object o) {
    return o instanceof ChatFragmentBinder;
  }
}
