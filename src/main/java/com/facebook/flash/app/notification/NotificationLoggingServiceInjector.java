/*
 * Fills a NotificationLoggingService by passing it the lazy event logger from
 * NotificationModule.provideAnalytics, with this injector as the lookup source. Any two instances
 * of this class compare equal.
 */
package com.facebook.flash.app.notification;

import com.facebook.inject.Injector;

public final class NotificationLoggingServiceInjector extends Injector {

  @Override
  public final void injectMembers(Object object) {
    // The cast throws ClassCastException if the object is not a NotificationLoggingService.
    injectService((NotificationLoggingService) object);
  }

  private void injectService(NotificationLoggingService object) {
    NotificationLoggingService.injectAnalytics(object, NotificationModule.provideAnalytics(this));
  }

  @Override
  public final boolean equals(Object object) {
    return (object != null) && ((object instanceof NotificationLoggingServiceInjector));
  }
}
