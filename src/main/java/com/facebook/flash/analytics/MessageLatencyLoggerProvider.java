/*
 * Builds a new MessageLatencyLogger on each get, from AnalyticsModule's logger, account manager
 * and shared preferences, using the four-argument constructor.
 */
package com.facebook.flash.analytics;

import com.facebook.inject.Provider;

/**
 * Creates {@link MessageLatencyLogger} instances.
 */
public final class MessageLatencyLoggerProvider extends Provider {

  @Override
  public final Object get() {
    return new MessageLatencyLogger(
        AnalyticsModule.getLogger(this),
        AnalyticsModule.getAccountManager(this),
        AnalyticsModule.getSharedPreferences(this),
        (byte) 0);
  }
}
