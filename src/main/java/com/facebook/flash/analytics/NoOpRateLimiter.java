package com.facebook.flash.analytics;

import com.facebook.analytics2.logger.AnalyticsEvent;
import com.facebook.analytics2.logger.RateLimiter;

/**
 * Samples every event: nothing is dropped before it reaches the batch.
 */
public class NoOpRateLimiter implements RateLimiter {

  @Override
  public boolean shouldLog(AnalyticsEvent event) {
    return true;
  }
}
