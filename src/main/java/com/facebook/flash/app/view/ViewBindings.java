/*
 * Registers what the view layer injects. It includes a fixed set of modules from other packages
 * and binds TooltipManager to TooltipManagerModule in Singleton scope. It also attaches injectors
 * for MaskSelector, ConfigurableEmojiButtonRow, MainNavigationBar and TooltipHolder.
 * TooltipModule.configure calls bindAll with its own binder, so all of these become part of that
 * module's configuration.
 */
package com.facebook.flash.app.view;

import com.facebook.common.time.TimeModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.chatsettings.ChatSettingsModule;
import com.facebook.flash.app.chat.screenshot.ScreenshotModule;
import com.facebook.flash.app.chat.text.ChatTextModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.profilepic.ProfilePicModule;
import com.facebook.flash.app.view.list.rows.ConfigurableEmojiButtonRow;
import com.facebook.flash.app.view.list.rows.EmojiButtonRowBinder;
import com.facebook.flash.app.view.navigation.MainNavigationBar;
import com.facebook.flash.app.view.navigation.MainNavigationBarInjector;
import com.facebook.flash.app.view.tooltip.TooltipHolder;
import com.facebook.flash.app.view.tooltip.TooltipHolderModule;
import com.facebook.flash.app.view.tooltip.TooltipManager;
import com.facebook.flash.app.view.tooltip.TooltipManagerModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.inject.CoreModule;
import com.facebook.inject.ModuleBinder;
import com.facebook.mobileconfig.module.MobileConfigModule;

/**
 * Binds injections for view components.
 *
 */
final class ViewBindings {
  static void bindAll(final ModuleBinder binder) {
    binder.include(TimeModule.class);
    binder.include(AnalyticsModule.class);
    binder.include(ChatSettingsModule.class);
    binder.include(ScreenshotModule.class);
    binder.include(ChatTextModule.class);
    binder.include(ConfigModule.class);
    binder.include(DataModule.class);
    binder.include(ModelModule.class);
    binder.include(ExecutorModule.class);
    binder.include(AppModelModule.class);
    binder.include(FlashNetworkModule.class);
    binder.include(ProfilePicModule.class);
    binder.include(FlashCommonModule.class);
    binder.include(FlashServiceNetworkModule.class);
    binder.include(CoreModule.class);
    binder.include(MobileConfigModule.class);

    // Scoped with javax.inject.Singleton, so one shared TooltipManager is provided.
    binder.bind(TooltipManager.class).to(new TooltipManagerModule()).inScope(javax.inject.Singleton.class);
    // bindInjector registers the Injector whose inject method fills in instances of that class;
    // MaskSelectorInjector, for example, sets a MaskSelector's mask repository.
    binder.bindInjector(MaskSelector.class).to(new MaskSelectorInjector());
    binder.bindInjector(ConfigurableEmojiButtonRow.class).to(new EmojiButtonRowBinder());
    binder.bindInjector(MainNavigationBar.class).to(new MainNavigationBarInjector());

    binder.bindInjector(TooltipHolder.class).to(new TooltipHolderModule());
  }
}
