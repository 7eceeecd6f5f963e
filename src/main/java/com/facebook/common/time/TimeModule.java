/*
 * Binds SystemClock to a provider that hands out the shared SystemClock instance in singleton
 * scope, and links Clock to SystemClock, so both resolve to that one wall clock.
 */
package com.facebook.common.time;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.Binder;
import com.facebook.inject.InjectorLike;

import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Binds the clocks: Clock and SystemClock are both the system's wall clock.
 */
public class TimeModule extends AbstractModule {

  @Override
  protected void configure() {
    Binder binder = getBinder();
    binder.bind(SystemClock.class).toProvider(new Provider<SystemClock>() {
      @Override
      public SystemClock get() {
        return SystemClock.get();
      }
    }).in(Singleton.class);
    // Clock follows the SystemClock binding above rather than getting its own instance.
    binder.bind(Clock.class).to(SystemClock.class);
  }

  /**
   * Both static provider methods ignore the injector and return that same shared clock.
   */
  public static SystemClock provideTimeSource(InjectorLike injector) {
    return SystemClock.get();
  }

  public static Clock provideClock(InjectorLike injector) {
    return SystemClock.get();
  }
}
