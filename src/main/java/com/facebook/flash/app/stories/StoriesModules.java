/*
 * Declares what the stories feature needs from the injector. QueueModule.configure passes its
 * binder here, and register requires each module the feature depends on. It then binds
 * StoriesFragment to its injector and StoryItemView to its factory, and registers the two assisted
 * factories.
 */
package com.facebook.flash.app.stories;

import com.facebook.auth.module.AuthModule;
import com.facebook.inject.Binder;
import com.facebook.inject.CoreInjectionModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.chatsettings.ChatSettingsModule;
import com.facebook.flash.app.chat.ChatModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.friends.FriendsModule;
import com.facebook.flash.app.mediaviewer.MediaViewerModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.notification.NotificationModule;
import com.facebook.flash.app.settings.SettingsModule;
import com.facebook.flash.app.settings.internal.InternalSettingsModule;
import com.facebook.flash.app.stories.channels.StoryChannelModule;
import com.facebook.flash.app.stories.view.StoryItemView;
import com.facebook.flash.app.stories.view.StoryItemViewFactory;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.OmnistoreModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.mobileconfig.module.MobileConfigModule;

/**
 * Holds only a static method and is package-private, so only code in this package, such as
 * QueueModule, can call register.
 */
final class StoriesModules {
  static void register(Binder binder) {
    binder.require(AuthModule.class);
    binder.require(AnalyticsModule.class);
    binder.require(ChatSettingsModule.class);
    binder.require(ChatModule.class);
    binder.require(ConfigModule.class);
    binder.require(DataModule.class);
    binder.require(ModelModule.class);
    binder.require(ExecutorModule.class);
    binder.require(FriendsModule.class);
    binder.require(MediaViewerModule.class);
    // Written fully qualified because the imported MediaViewerModule, from another package,
    // already takes that simple name.
    binder.require(com.facebook.flash.app.mediaviewer.view.MediaViewerModule.class);
    binder.require(AppModelModule.class);
    binder.require(FlashNetworkModule.class);
    binder.require(NotificationModule.class);
    binder.require(SettingsModule.class);
    binder.require(InternalSettingsModule.class);
    binder.require(StoryChannelModule.class);
    binder.require(TooltipModule.class);
    binder.require(FlashCommonModule.class);
    binder.require(OmnistoreModule.class);
    binder.require(FlashServiceNetworkModule.class);
    binder.require(CoreInjectionModule.class);
    binder.require(MobileConfigModule.class);
    binder.bind(StoriesFragment.class).using(new StoriesFragmentInjector());
    binder.bind(StoryItemView.class).using(new StoryItemViewFactory());
    // Makes both factories known to the binder; QueueModule's provide methods hand them out.
    binder.bindFactory(RecentStoriesFactory.class);
    binder.bindFactory(ExpandableStoryAdapterFactory.class);
  }
}
