package com.facebook.flash.analytics.reporter;

import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.inject.Provider;

/**
 * The provider AnalyticsBindings binds AnalyticsReporter to: the one reporter of
 * AnalyticsModule.provideAnalyticsReporter.
 */
public class EventStoreModule extends Provider {

  @Override
  public Object get() {
    return AnalyticsModule.provideAnalyticsReporter(this);
  }
}
