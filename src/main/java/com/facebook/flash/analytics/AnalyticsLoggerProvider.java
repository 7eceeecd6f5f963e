/*
 * Provider whose get builds a new analytics logger on each call by passing the context, asset
 * version and account manager, each looked up with this provider as injector, to the module's
 * factory method.
 */
package com.facebook.flash.analytics;

import com.facebook.analytics2.logger.AnalyticsLogger;
import com.facebook.inject.Provider;

public final class AnalyticsLoggerProvider extends Provider {

  @Override
  public final Object get() {
    return createLogger();
  }

  private AnalyticsLogger createLogger() {
    return AnalyticsModule.createAnalyticsLogger(AnalyticsModule.getContext(this), AnalyticsModule.getAssetVersion(this), AnalyticsModule.getAccountManager(this));
  }

}
