// Stand-in for the maker's analytics library (analytics2): decides which events are sampled.
package com.facebook.analytics2.logger;

public interface RateLimiter {

  boolean shouldLog(AnalyticsEvent event);
}
