/*
 * A singleton listener that keeps a clock and a Lazy-wrapped set of multibound analytics
 * listeners, both given to it only through its constructor.
 */
package com.facebook.analytics.injection;

import com.facebook.common.time.Clock;
import com.facebook.inject.Lazy;

import java.util.Set;

import javax.inject.Singleton;

@Singleton
public class AnalyticsDispatcher implements AnalyticsListener {
  private final Clock clock;

  private final Lazy<Set<AnalyticsListener>> listeners;

  public AnalyticsDispatcher(Clock clock, Lazy<Set<AnalyticsListener>> listeners) {
    this.clock = clock;
    this.listeners = listeners;
  }

}
