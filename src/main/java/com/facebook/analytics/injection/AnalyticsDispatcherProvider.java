/*
 * Provider used by AnalyticsBindings; each get call builds a new dispatcher from a clock looked up
 * with this provider and a lazy listener set taken from the application injector.
 */
package com.facebook.analytics.injection;

import com.facebook.inject.Provider;

public final class AnalyticsDispatcherProvider extends Provider {

  @Override
  public final Object get() {
    return createDispatcher();
  }

  private AnalyticsDispatcher createDispatcher() {
    return new AnalyticsDispatcher(AnalyticsModule.getClock(this), AnalyticsModule.getLazyListeners(getApplicationInjector()));
  }
}
