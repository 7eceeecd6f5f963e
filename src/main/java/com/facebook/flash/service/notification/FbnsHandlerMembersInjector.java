/*
 * Fills a FlashFbnsMessageHandler's four collaborators by resolving each one through
 * NotificationModule's provide methods, with this injector as the lookup context.
 */
package com.facebook.flash.service.notification;

public final class FbnsHandlerMembersInjector extends com.facebook.inject.Injector {
  @Override
  public final void injectMembers(Object object) {
    // The cast throws ClassCastException for any other type; NotificationBindings binds this
    // injector only for FlashFbnsMessageHandler.
    injectHandler((FlashFbnsMessageHandler) object);
  }

  private void injectHandler(final FlashFbnsMessageHandler handler) {
    FlashFbnsMessageHandler.injectMembers(
        handler,
        NotificationModule.provideObjectMapper(this),
        NotificationModule.provideNotificationDispatcher(this),
        NotificationModule.provideTokenRegistrar(this),
        NotificationModule.provideSessionStore(this));
  }

  @Override
  public final boolean equals(Object o) {
    // Instances hold no state, so any two compare equal.
    return o instanceof FbnsHandlerMembersInjector;
  }
}
