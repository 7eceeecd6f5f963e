/*
 * Declares the modules the story channel package depends on and binds StoryChannelStore. It is
 * called from StoryChannelModule.configure.
 */
package com.facebook.flash.app.stories.channels;

import com.facebook.inject.Binder;
import com.facebook.inject.InjectorModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.location.LocationModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;

import javax.inject.Singleton;

/* package */ final class StoryChannelBindings {
  static void bind(final Binder binder) {
    binder.require(AnalyticsModule.class);
    binder.require(ModelModule.class);
    binder.require(ExecutorModule.class);
    binder.require(LocationModule.class);
    binder.require(FlashNetworkModule.class);
    binder.require(FlashCommonModule.class);
    binder.require(FlashServiceNetworkModule.class);
    binder.require(InjectorModule.class);

    // StoryChannelStoreProvider builds the store, and Singleton scope keeps it, so consumers share
    // one instance and its cached channel set.
    binder.bind(StoryChannelStore.class).toProvider(new StoryChannelStoreProvider()).inScope(Singleton.class);
  }
}
