/*
 * Declares the modules the stores depend on, then binds ContactStore, EventStore, GroupStore and
 * MessageStore, each to its own provider in singleton scope.
 */
package com.facebook.flash.omnistore.module;

import com.facebook.common.time.TimeModule;
import com.facebook.inject.Binder;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.login.LoginModule;
import com.facebook.flash.app.stories.channels.StoryChannelModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.OmnistoreModule;

final class OmnistoreBindings {

  static void registerBindings(final Binder binder) {
    binder.require(com.facebook.auth.module.AuthModule.class);
    binder.require(com.facebook.common.core.CommonModule.class);
    binder.require(TimeModule.class);
    binder.require(AnalyticsModule.class);
    binder.require(ExecutorModule.class);
    binder.require(LoginModule.class);
    binder.require(StoryChannelModule.class);
    binder.require(FlashCommonModule.class);
    // This OmnistoreModule is the imported com.facebook.flash.omnistore class, because a
    // single-type import shadows the same-named class of this package.
    binder.require(OmnistoreModule.class);
    binder.require(com.facebook.inject.InjectorModule.class);
    binder.bind(ContactStore.class)
            .toProvider(new ContactStoreProvider())
            .in(javax.inject.Singleton.class);
    binder.bind(EventStore.class)
            .toProvider(new EventStoreProvider())
            .in(javax.inject.Singleton.class);
    binder.bind(GroupStore.class)
            .toProvider(new GroupStoreProvider())
            .in(javax.inject.Singleton.class);
    // A MessageStore cannot be constructed without a ContactStore, which is bound just above.
    binder.bind(MessageStore.class)
            .toProvider(new MessageStoreProvider())
            .in(javax.inject.Singleton.class);
  }
}
