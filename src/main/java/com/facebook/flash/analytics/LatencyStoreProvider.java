/*
 * Creates a LatencyStore from the logger, account manager and SharedPreferences that
 * AnalyticsModule resolves, with this provider as the injector.
 */
package com.facebook.flash.analytics;

import com.facebook.inject.Provider;

public final class LatencyStoreProvider extends Provider {
  @Override
  public final Object get() {
    return create();
  }

  private LatencyStore create() {
    return new LatencyStore(
        AnalyticsModule.getLogger(this),
        AnalyticsModule.getAccountManager(this),
        AnalyticsModule.getSharedPreferences(this));
  }
}
