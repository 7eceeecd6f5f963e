/*
 * Builds a new NotificationPoster on each get() from dependencies resolved through
 * NotificationModule, with this provider acting as the injector. The singleton scope comes from
 * its binding.
 */
package com.facebook.flash.app.notification;

import com.facebook.inject.Provider;

public final class NotificationPosterProvider extends Provider {

  @Override
  public final Object get() {
    return create();
  }

  private com.facebook.flash.app.notification.NotificationPoster create() {
    return new NotificationPoster(
        NotificationModule.provideObjectMapper(this),
        NotificationModule.provideChatState(this),
        NotificationModule.provideNotificationStore(this),
        NotificationModule.provideContext(this),
        NotificationModule.provideAnalyticsLogger(this),
        (byte) 0);
  }
}
