/*
 * Builds a new CacheStatisticsLogger on each get, from the AnalyticsModule logger, account manager
 * and shared preferences, using the four-argument constructor.
 */
package com.facebook.flash.analytics;

import com.facebook.inject.Provider;

/**
 * Creates {@link CacheStatisticsLogger} instances.
 */
public final class CacheStatisticsLoggerProvider extends Provider {

  @Override
  public final Object get() {
    return new CacheStatisticsLogger(
        AnalyticsModule.getLogger(this),
        AnalyticsModule.getAccountManager(this),
        AnalyticsModule.getSharedPreferences(this),
        (byte) 0);
  }
}
