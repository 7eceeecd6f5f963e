/*
 * Registers the modules that the analytics manager depends on and binds AnalyticsManager to
 * AnalyticsManagerProvider; AnalyticsModule.configure calls it.
 */
package com.facebook.flash.app.xanalytics;

import com.facebook.inject.Binder;

/**
 * Configures the Bindings for AnalyticsManager.
 */
/* package */ final class AnalyticsBindings {

  static void configureBindings(Binder propertyBinder) {
    propertyBinder.require(
        com.facebook.flash.analytics.AnalyticsModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.config.ConfigModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.http.HttpModule
        .class);
    propertyBinder.require(
        com.facebook.flash.common.FlashCommonModule
        .class);
    propertyBinder.require(
        com.facebook.inject.CoreModule
        .class);
    propertyBinder.require(
        com.facebook.tigon.oktigon.OkTigonModule
        .class);
    propertyBinder.bind(AnalyticsManager.class).toProvider(new AnalyticsManagerProvider());
    // XAnalyticsHolder is bound to AnalyticsManager, so a request for the holder interface
    // resolves through the same provider rather than a separate one.
    propertyBinder.bind(
        com.facebook.xanalytics.XAnalyticsHolder.class).to(AnalyticsManager.class);
  }

}
