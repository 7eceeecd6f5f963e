/*
 * Provider whose get creates a new tracker with the no-argument constructor, then injects its lazy
 * clock and event logger, each looked up with this provider as injector.
 */
package com.facebook.flash.analytics;

import com.facebook.inject.Provider;

public final class AppLaunchTrackerProvider extends Provider {

  @Override
  public final Object get() {
    return createTracker();
  }

  private AppLaunchTracker createTracker() {
    AppLaunchTracker instance = new AppLaunchTracker();
    AppLaunchTracker.injectDependencies(instance, AnalyticsModule.getClockLazy(this), AnalyticsModule.getFlashEventLoggerLazy(this));

    return instance;
  }

}
