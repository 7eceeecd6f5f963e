/*
 * Declares the bindings of the settings package. It installs the modules this package builds on,
 * binds the two list adapters to their providers, and maps each settings activity to the injector
 * that fills its dependencies. SettingsModule.configure runs this with its own binder, so a
 * binding added here takes effect through that module. The activity classes hold the static inject
 * methods that these injectors call with the dependencies they resolve.
 */
package com.facebook.flash.app.settings;

import com.facebook.auth.module.AuthModule;
import com.facebook.flash.app.aldrin.AldrinModule;
import com.facebook.flash.app.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.bugreporter.BugReporterModule;
import com.facebook.flash.app.chat.ChatModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.inject.AppModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.network.FlashNetworkSocketModule;
import com.facebook.flash.app.network.download.FlashExperimentalDownloadModule;
import com.facebook.flash.app.profilepic.ProfilePicModule;
import com.facebook.flash.app.settings.internal.InternalSettingsModule;
import com.facebook.flash.app.update.UpdateModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.app.webview.WebViewModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.client.OmnistoreClientModule;
import com.facebook.flash.omnistore.module.OmnistoreModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.flash.service.notification.NotificationModule;
import com.facebook.mobileconfig.module.MobileConfigModule;
import com.facebook.inject.InjectorModule;
import com.facebook.inject.ModuleBinder;

final class SettingsBindings {
    static void bind(ModuleBinder moduleBinder) {
        // Twenty-seven modules are installed here; then two adapter providers and nine activity
        // injectors are bound below.
        moduleBinder.install(AuthModule.class);
        moduleBinder.install(AldrinModule.class);
        moduleBinder.install(BugReporterModule.class);
        moduleBinder.install(ChatModule.class);
        moduleBinder.install(AnalyticsModule.class);
        moduleBinder.install(ConfigModule.class);
        moduleBinder.install(DataModule.class);
        moduleBinder.install(ModelModule.class);
        moduleBinder.install(ExecutorModule.class);
        moduleBinder.install(AppModule.class);
        moduleBinder.install(AppModelModule.class);
        moduleBinder.install(FlashNetworkModule.class);
        moduleBinder.install(FlashNetworkSocketModule.class);
        moduleBinder.install(FlashExperimentalDownloadModule.class);
        moduleBinder.install(ProfilePicModule.class);
        moduleBinder.install(InternalSettingsModule.class);
        moduleBinder.install(UpdateModule.class);
        moduleBinder.install(TooltipModule.class);
        moduleBinder.install(WebViewModule.class);
        moduleBinder.install(FlashCommonModule.class);
        // Written fully qualified because a second class named OmnistoreModule, from the
        // omnistore.module package, is imported and installed on the next line.
        moduleBinder.install(com.facebook.flash.omnistore.OmnistoreModule.class);
        moduleBinder.install(OmnistoreModule.class);
        moduleBinder.install(OmnistoreClientModule.class);
        moduleBinder.install(FlashServiceNetworkModule.class);
        moduleBinder.install(NotificationModule.class);
        moduleBinder.install(InjectorModule.class);
        moduleBinder.install(MobileConfigModule.class);
        // A request for either adapter type goes to its provider, whose get builds a new adapter
        // on each call.
        moduleBinder.bind(BlockedUsersAdapter.class).toProvider(new BlockedUsersAdapterProvider());
        moduleBinder.bind(BlockableUserAdapter.class).toProvider(new BlockableUserAdapterProvider());
        // Each activity class is bound to its own injector instance. The injectors' equals matches
        // any instance of the same class, so two bindings built this way compare alike.
        moduleBinder.bindActivity(BlockUsersActivity.class).toInjector(new BlockUsersActivityInjector());
        moduleBinder.bindActivity(ChangeNameActivity.class).toInjector(new ChangeNameActivityInjector());
        moduleBinder.bindActivity(ChangePasswordActivity.class).toInjector(new ChangePasswordActivityInjector());
        moduleBinder.bindActivity(ChangeUsernameActivity.class).toInjector(new ChangeUsernameActivityInjector());
        moduleBinder.bindActivity(CustomStorySettingsActivity.class).toInjector(new CustomStorySettingsActivityInjector());
        moduleBinder.bindActivity(FriendSettingsActivity.class).toInjector(new FriendSettingsActivityInjector());
        moduleBinder.bindActivity(ReportStoriesActivity.class).toInjector(new ReportStoriesActivityInjector());
        moduleBinder.bindActivity(SettingsActivity.class).toInjector(new SettingsActivityInjector());
        moduleBinder.bindActivity(StorySettingsActivity.class).toInjector(new StorySettingsActivityInjector());
    }
}
