/*
 * Fills a FlashNotificationService's object mapper and notification poster from
 * NotificationModule's provide methods, with this injector as the lookup context.
 */
package com.facebook.flash.service.notification;

public final class NotificationServiceMembersInjector extends com.facebook.inject.Injector {
  @Override
  public final void injectMembers(Object object) {
    // Throws ClassCastException for any other type; it is bound only for FlashNotificationService.
    injectService((FlashNotificationService) object);
  }

  private void injectService(final FlashNotificationService service) {
    FlashNotificationService.injectMembers(
        service,
        NotificationModule.provideObjectMapper(this),
        NotificationModule.provideNotificationDispatcher(this));
  }

  @Override
  public final boolean equals(Object o) {
    // Instances are stateless, so all of them compare equal.
    return o instanceof NotificationServiceMembersInjector;
  }
}
