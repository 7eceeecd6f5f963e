/*
 * Registers each module the app's injector installs. It then binds the two sync tasks and the deep
 * link router to their providers, and attaches members injectors to five app components.
 * FlashProviders.configure runs this with its own binder, so any new module or binding for the app
 * goes here.
 */
package com.facebook.flash.app;

import com.facebook.common.core.CommonModule;
import com.facebook.common.time.TimeModule;
import com.facebook.flash.app.appconfig.FlashConfigModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.bugreporter.BugReporterModule;
import com.facebook.flash.app.camera.CameraModule;
import com.facebook.flash.app.camera.gallery.GalleryModule;
import com.facebook.flash.app.chat.ChatModule;
import com.facebook.flash.app.chat.editgroup.EditGroupModule;
import com.facebook.flash.app.chat.screenshot.ScreenshotModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.aldrin.config.AldrinConfigModule;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.friends.FriendsModule;
import com.facebook.flash.app.inbox.AppProviders;
import com.facebook.flash.app.inject.AppModule;
import com.facebook.flash.app.lifecycle.LifecycleModule;
import com.facebook.flash.app.location.LocationModule;
import com.facebook.flash.app.login.LoginModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.app.network.FlashNetworkModule;
import com.facebook.flash.app.network.download.FlashExperimentalDownloadModule;
import com.facebook.flash.app.notification.NotificationModule;
import com.facebook.flash.app.nux.NuxModule;
import com.facebook.flash.app.postcapture.PostCaptureModule;
import com.facebook.flash.app.settings.SettingsModule;
import com.facebook.flash.app.settings.internal.InternalSettingsModule;
import com.facebook.flash.app.stories.QueueModule;
import com.facebook.flash.app.stories.channels.StoryChannelModule;
import com.facebook.flash.app.stories.di.StoryModule;
import com.facebook.flash.app.update.UpdateModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.flash.service.scheduler.SchedulerModule;
import com.facebook.flash.service.storage.DatabaseModule;
import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;
import com.facebook.logging.module.LoggingModule;
import com.facebook.mobileconfig.module.MobileConfigModule;

final class FlashBindings {
    /**
     * Each install adds a module by its class. The bind calls at the end register provider and
     * injector instances that are created once, here, when bindAll runs.
     */
    static void bindAll(Binder binder) {
        binder.install(com.facebook.auth.module.AuthModule.class);
        binder.install(CommonModule.class);
        binder.install(com.facebook.common.process.ProcessModule.class);
        binder.install(TimeModule.class);
        binder.install(LoggingModule.class);
        // Modules whose simple names clash are written fully qualified, because Java cannot import
        // two types with the same simple name. For example, three different AnalyticsModule
        // classes are installed.
        binder.install(com.facebook.flash.analytics.AnalyticsModule.class);
        binder.install(LifecycleModule.class);
        binder.install(BugReporterModule.class);
        binder.install(CameraModule.class);
        binder.install(GalleryModule.class);
        binder.install(ChatModule.class);
        binder.install(EditGroupModule.class);
        binder.install(ScreenshotModule.class);
        // This is the second AnalyticsModule, from the app tracking package.
        binder.install(com.facebook.flash.app.tracking.AnalyticsModule.class);
        binder.install(ConfigModule.class);
        binder.install(AldrinConfigModule.class);
        binder.install(FlashConfigModule.class);
        binder.install(DataModule.class);
        binder.install(ModelModule.class);
        binder.install(ExecutorModule.class);
        binder.install(FriendsModule.class);
        binder.install(AppProviders.class);
        binder.install(AppModule.class);
        binder.install(LocationModule.class);
        binder.install(LoginModule.class);
        binder.install(AppModelModule.class);
        binder.install(FlashNetworkModule.class);
        binder.install(FlashExperimentalDownloadModule.class);
        binder.install(NotificationModule.class);
        binder.install(NuxModule.class);
        binder.install(PostCaptureModule.class);
        binder.install(SettingsModule.class);
        binder.install(InternalSettingsModule.class);
        binder.install(QueueModule.class);
        binder.install(StoryChannelModule.class);
        binder.install(StoryModule.class);
        binder.install(UpdateModule.class);
        binder.install(TooltipModule.class);
        // This is the third AnalyticsModule, from the telemetry package.
        binder.install(com.facebook.flash.app.telemetry.AnalyticsModule.class);
        binder.install(FlashCommonModule.class);
        // Two distinct OmnistoreModule classes and the Omnistore client module are installed side
        // by side.
        binder.install(com.facebook.flash.omnistore.OmnistoreModule.class);
        binder.install(com.facebook.flash.omnistore.module.OmnistoreModule.class);
        binder.install(com.facebook.flash.omnistore.client.OmnistoreClientModule.class);
        binder.install(DatabaseModule.class);
        binder.install(FlashServiceNetworkModule.class);
        // This is the service-side NotificationModule, separate from the app NotificationModule
        // installed above.
        binder.install(com.facebook.flash.service.notification.NotificationModule.class);
        binder.install(SchedulerModule.class);
        binder.install(CoreModule.class);
        binder.install(MobileConfigModule.class);
        // No scope is given here, unlike the DeepLinkRouter binding, and DataSyncTaskProvider
        // builds a new task on every get.
        binder.bind(DataSyncTask.class).toProvider(new DataSyncTaskProvider());
        binder.bind(OmnistoreSyncTask.class).toProvider(new OmnistoreSyncTaskProvider());
        // Only this binding is scoped to javax.inject.Singleton.
        binder.bind(DeepLinkRouter.class).toProvider(new DeepLinkRouterProvider()).in(javax.inject.Singleton.class);
        // Members injectors fill fields of objects that are created elsewhere rather than
        // constructing them. FlashApplicationInjector and FlashScheduledTaskIntentServiceInjector
        // follow this pattern.
        binder.bindMembersInjector(IntentHandlerActivity.class).toProvider(new IntentHandlerActivityProvider());
        binder.bindMembersInjector(FlashApplication.class).toProvider(new FlashApplicationInjector());
        binder.bindMembersInjector(FlashScheduledTaskIntentService.class).toProvider(new FlashScheduledTaskIntentServiceInjector());
        binder.bindMembersInjector(MainActivity.class).toProvider(new MainActivityMembersInjector());
        binder.bindMembersInjector(ReferralBroadcastReceiver.class).toProvider(new ReferralReceiverMembersInjector());
    }
}
