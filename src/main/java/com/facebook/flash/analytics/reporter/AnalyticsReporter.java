package com.facebook.flash.analytics.reporter;

import com.facebook.analytics2.logger.AnalyticsLogger;
import com.facebook.flash.analytics.funnel.FunnelLogger;

/**
 * Starts the analytics funnels of the app, all logged through the one analytics logger.
 */
public class AnalyticsReporter {
  private final AnalyticsLogger logger;

  public AnalyticsReporter(AnalyticsLogger logger) {
    this.logger = logger;
  }

  /** A new funnel with the given id, started on the given network type. */
  public final FunnelLogger startFunnel(long funnelId, int networkType) {
    return new FunnelLogger(logger, funnelId, networkType);
  }
}
