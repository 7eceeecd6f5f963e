/*
 * Names the modules that StoryItemView's dependencies come from, then attaches the injector that
 * fills a StoryItemView. MediaViewerModule.configure calls it with that module's binder, so this
 * list decides which modules are required while that module is configured.
 */
package com.facebook.flash.app.mediaviewer.view;

import com.facebook.common.time.TimeModule;
import com.facebook.inject.CoreModule;
import com.facebook.inject.ModuleBinder;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.aldrin.AldrinModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.chat.screenshot.ScreenshotModule;
import com.facebook.flash.app.chat.text.ChatTextModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.network.download.FlashExperimentalDownloadModule;
import com.facebook.flash.app.profilepic.ProfilePicModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;

/**
 * Static helper class for registering all injected components needed by {@link
 * StoryItemView} to the dependency injection container.
 */
final class MediaViewerBindings {

  /**
   * Every module is required before the injector is bound, and CoreModule comes last; a new
   * dependency of StoryItemView needs its module named here alongside the rest.
   */
  static void registerModules(ModuleBinder binder) {
    binder.requireModule(TimeModule.class);
    binder.requireModule(AnalyticsModule.class);
    binder.requireModule(AldrinModule.class);
    binder.requireModule(ScreenshotModule.class);
    binder.requireModule(ChatTextModule.class);
    binder.requireModule(ConfigModule.class);
    binder.requireModule(DataModule.class);
    binder.requireModule(ModelModule.class);
    binder.requireModule(ExecutorModule.class);
    binder.requireModule(FlashNetworkModule.class);
    binder.requireModule(FlashExperimentalDownloadModule.class);
    binder.requireModule(ProfilePicModule.class);
    binder.requireModule(TooltipModule.class);
    binder.requireModule(FlashCommonModule.class);
    binder.requireModule(FlashServiceNetworkModule.class);
    binder.requireModule(CoreModule.class);

    // A fresh StoryItemViewInjector is created on each call and bound as the injector for
    // StoryItemView.class.
    binder.bindInjector(StoryItemView.class).to(new StoryItemViewInjector());
  }

}
