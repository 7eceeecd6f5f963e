/*
 * Creates a FlashEventLogger from the AnalyticsLogger and AccountManager that AnalyticsModule
 * resolves, with this provider as the injector.
 */
package com.facebook.flash.analytics;

import com.facebook.inject.Provider;

public final class FlashEventLoggerProvider extends Provider {
  @Override
  public final Object get() {
    return create();
  }

  private FlashEventLogger create() {
    return new FlashEventLogger(
        AnalyticsModule.getLogger(this),
        AnalyticsModule.getAccountManager(this));
  }
}
