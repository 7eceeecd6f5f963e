/*
 * Module whose configure step installs AnalyticsBindings, plus static lookups that providers call
 * to get a clock and a lazy listener set. Each lookup uses the injector's generic API when the
 * debug flag is on, and otherwise a fixed injection key.
 */
package com.facebook.analytics.injection;

import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.common.time.Clock;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.Injector;
import com.facebook.inject.Lazy;
import com.facebook.inject.LazySet;

import java.util.Set;

public class AnalyticsModule extends AbstractModule {

  public static Clock getClock(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(Clock.class);
    }

    // The non-debug path reads the binding by its precomputed key and casts the result to Clock.
    return (Clock) StaticBindingDispatcher.getBinding(InjectionKeys.CLOCK, injector);
  }

  public static Lazy<Set<AnalyticsListener>> getLazyListeners(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getLazySet(AnalyticsListener.class);
    }

    // The set is keyed by the fixed listener key and resolved through the given injector.
    return new LazySet<>(InjectionKeys.ANALYTICS_LISTENERS, injector);
  }

  @Override
  protected void configure() {
    AnalyticsBindings.bind(getBinder());
  }
}
