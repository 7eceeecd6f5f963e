/*
 * Builds a new PlayServicesChecker on each get() from the main-thread executor, event logger and
 * app config resolved through NotificationModule. Its binding adds no singleton scope.
 */
package com.facebook.flash.app.notification;

import com.facebook.inject.Provider;

public final class PlayServicesCheckerProvider extends Provider {

  @Override
  public final Object get() {
    return create();
  }

  private com.facebook.flash.app.notification.PlayServicesChecker create() {
    return new PlayServicesChecker(
        NotificationModule.provideExecutor(this),
        NotificationModule.provideAnalyticsLogger(this),
        NotificationModule.provideSettings(this),
        (byte) 0);
  }
}
