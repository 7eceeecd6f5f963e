/*
 * Provider registered in AnalyticsBindings; each get builds a new AnalyticsManager from the five
 * AnalyticsModule factories, passed in the constructor's argument order.
 */
package com.facebook.flash.app.xanalytics;

import com.facebook.inject.Provider;

public final class AnalyticsManagerProvider extends Provider {

  @Override
  public final Object get() {
    return createAnalyticsManager();
  }

  private AnalyticsManager createAnalyticsManager() {
    return new AnalyticsManager(
        AnalyticsModule.provideAnalyticsContext(this),
        AnalyticsModule.provideCommonStore(this),
        AnalyticsModule.provideCommonStoreBg(this),
        AnalyticsModule.provideTigonService(this),
        AnalyticsModule.provideAnalyticsConfig(this));
  }

}
