/*
 * Declares the modules this package depends on and registers the member injector that fills
 * AnalyticsActivity fields.
 */
package com.facebook.flash.app.activity;

import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.inject.BaseInjectorModule;
import com.facebook.inject.Binder;

final class ActivityModuleBindings {

  static void registerBindings(Binder binder) {
    binder.require(AnalyticsModule.class);
    binder.require(FlashCommonModule.class);
    binder.require(BaseInjectorModule.class);

    // Injecting members of an AnalyticsActivity goes through AnalyticsActivityInjector, which sets
    // its logger.
    binder.bindMembers(AnalyticsActivity.class).toInjector(new AnalyticsActivityInjector());
  }
}
