/*
 * Lists the modules that must be installed with StoryModule, which calls bind from configure.
 * Unlike StoryChannelBindings, it requires no LocationModule and binds no types of its own.
 */
package com.facebook.flash.app.stories.di;

import com.facebook.inject.Binder;
import com.facebook.inject.InjectorModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;

/**
 * Bindings for Story Universe dependencies.
 */
final class StoryBindings {

  static void bind(final Binder binder) {
    binder.require(AnalyticsModule.class);
    binder.require(ModelModule.class);
    binder.require(ExecutorModule.class);
    binder.require(FlashNetworkModule.class);
    binder.require(FlashCommonModule.class);
    binder.require(FlashServiceNetworkModule.class);
    binder.require(InjectorModule.class);
  }
}
