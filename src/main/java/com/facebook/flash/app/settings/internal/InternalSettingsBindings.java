/*
 * Declares what the internal settings screens depend on and how their objects are built, and
 * InternalSettingsModule.configure hands it the binder. It first requires a fixed set of modules
 * so their bindings are available. It then binds MaskDownloader to a provider and attaches a
 * member injector to each of four activity classes. Every require and bind goes through the one
 * Binder passed in, so these entries belong to whichever module supplied that binder.
 */
package com.facebook.flash.app.settings.internal;

import com.facebook.inject.Binder;

/**
 * Package-private with a single static method, reached from InternalSettingsModule in the same
 * package.
 */
final class InternalSettingsBindings {

  /**
   * Each require names a module class whose bindings this module depends on; bind and bindInjector
   * then register how MaskDownloader instances are created and how the listed activities receive
   * their fields.
   */
  static void configureBindings(Binder propertyBinder) {
    propertyBinder.require(
        com.facebook.auth.module.AuthModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.aldrin.AldrinModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.bugreporter.BugReporterModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.chat.ChatModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.logging.AnalyticsModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.config.ConfigModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.data.DataModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.data.model.ModelModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.async.ExecutorModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.features.FeaturesModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.model.AppModelModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.network.FlashNetworkModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.network.FlashNetworkSocketModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.network.download.FlashExperimentalDownloadModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.profilepic.ProfilePicModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.settings.SettingsModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.update.UpdateModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.view.TooltipModule
        .class);
    propertyBinder.require(
        com.facebook.flash.app.webview.WebViewModule
        .class);
    propertyBinder.require(
        com.facebook.flash.common.FlashCommonModule
        .class);
    propertyBinder.require(
        com.facebook.flash.omnistore.OmnistoreModule
        .class);
    // Two distinct classes named OmnistoreModule, one from the omnistore package and one from
    // omnistore.module, are both required.
    propertyBinder.require(
        com.facebook.flash.omnistore.module.OmnistoreModule
        .class);
    propertyBinder.require(
        com.facebook.flash.omnistore.client.OmnistoreClientModule
        .class);
    propertyBinder.require(
        com.facebook.flash.service.network.FlashServiceNetworkModule
        .class);
    propertyBinder.require(
        com.facebook.flash.service.notification.NotificationModule
        .class);
    propertyBinder.require(
        com.facebook.inject.CoreModule
        .class);
    propertyBinder.require(
        com.facebook.mobileconfig.module.MobileConfigModule
        .class);
    // MaskDownloader comes from MaskDownloaderProvider here, while
    // InternalSettingsModule.provideInternalSettings builds the same type from a task runner, two
    // executors and a Context.
    propertyBinder.bind(
        com.facebook.flash.app.settings.internal.MaskDownloader
        .class)
        .toProvider(new com.facebook.flash.app.settings.internal.MaskDownloaderProvider());
    // Each bindInjector pairs an activity class with an injector whose injectMembers fills the
    // activity's fields; the injector names do not match the activity names, e.g.
    // InternalSettingsActivity is paired with SettingsActivityInjector.
    propertyBinder.bindInjector(
        com.facebook.flash.app.settings.internal.InternalOmnistoreActionsActivity
        .class)
        .toInjector(
            new com.facebook.flash.app.settings.internal.OmnistoreActionsActivityInjector());
    propertyBinder.bindInjector(
        com.facebook.flash.app.settings.internal.InternalSandboxSettingsActivity
        .class)
        .toInjector(
            new com.facebook.flash.app.settings.internal.SandboxSettingsActivityInjector());
    propertyBinder.bindInjector(
        com.facebook.flash.app.settings.internal.InternalSettingsActivity
        .class)
        .toInjector(
            new com.facebook.flash.app.settings.internal.SettingsActivityInjector());
    propertyBinder.bindInjector(
        com.facebook.flash.app.settings.internal.TestUploadDownloadActivity
        .class)
        .toInjector(
            new com.facebook.flash.app.settings.internal.TestUploadDownloadInjector());
  }

}
