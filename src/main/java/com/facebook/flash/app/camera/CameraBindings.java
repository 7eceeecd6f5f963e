/*
 * Registers the camera feature's dependency graph with an injection binder. bindModules first
 * requires every module the camera code depends on. It then binds BadgeReporter, a default
 * CameraController and the CameraFragment injector to their providers. CameraModule.configure
 * calls it with its own binder, so these requirements and bindings are declared whenever that
 * module is configured.
 */
package com.facebook.flash.app.camera;

import com.facebook.inject.Binder;
import com.facebook.inject.ContextScoped;
import com.facebook.inject.FrameworkModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.chatsettings.ChatSettingsModule;
import com.facebook.flash.app.camera.gallery.GalleryModule;
import com.facebook.flash.app.camera.iface.CameraController;
import com.facebook.flash.app.data.DataModule;
import com.facebook.flash.app.data.model.ModelModule;
import com.facebook.flash.app.friends.FriendsModule;
import com.facebook.flash.app.inbox.AppProviders;
import com.facebook.flash.app.metrics.CameraAnalyticsModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.app.postcapture.PostCaptureModule;
import com.facebook.flash.app.settings.SettingsModule;
import com.facebook.flash.app.settings.internal.InternalSettingsModule;
import com.facebook.flash.app.view.TooltipModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.omnistore.OmnistoreModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.mobileconfig.module.MobileConfigModule;

final class CameraBindings {
  static void bindModules(final Binder binder) {
    // These require calls bring in the modules whose bindings the camera providers look up at
    // injection time, such as executors, repositories, settings and analytics.
    binder.require(AnalyticsModule.class);
    binder.require(ChatSettingsModule.class);
    binder.require(GalleryModule.class);
    // Written with its full name because the capture package has its own CameraModule, separate
    // from the one in this package that calls bindModules.
    binder.require(com.facebook.flash.app.camera.capture.CameraModule.class);
    binder.require(CameraAnalyticsModule.class);
    binder.require(DataModule.class);
    binder.require(ModelModule.class);
    binder.require(ExecutorModule.class);
    binder.require(FriendsModule.class);
    binder.require(AppProviders.class);
    binder.require(AppModelModule.class);
    binder.require(PostCaptureModule.class);
    binder.require(SettingsModule.class);
    binder.require(InternalSettingsModule.class);
    binder.require(TooltipModule.class);
    binder.require(FlashCommonModule.class);
    binder.require(OmnistoreModule.class);
    binder.require(OmnistoreModule.class);
    binder.require(FlashServiceNetworkModule.class);
    binder.require(FrameworkModule.class);
    binder.require(MobileConfigModule.class);
    binder.bind(BadgeReporter.class).toProvider(new BadgeReporterProvider());
    // ContextScoped gives one controller per scope context, the same per-context caching that
    // CameraModule.provideCameraInterface carries out through ScopeContext.
    binder.bindDefault(CameraController.class).toProvider(new CameraControllerProvider()).inScope(ContextScoped.class);
    // bindComponent registers CameraFragmentBinder as the injector used for CameraFragment.
    binder.bindComponent(CameraFragment.class).toInjector(new CameraFragmentBinder());
  }
}
