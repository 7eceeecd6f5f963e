/*
 * Declares the notification package's dependency graph: the modules it requires, a
 * singleton-scoped PushTokenRegistrar built by PushTokenRegistrarProvider, and one members
 * injector per service. The InjectionRegistry.inject calls in each service's onCreate resolve
 * through these bindings.
 */
package com.facebook.flash.service.notification;

import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.app.notification.AppNotificationModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.flash.service.network.FlashServiceNetworkModule;
import com.facebook.inject.BootstrapModule;
import com.facebook.inject.ModuleBinder;

final class NotificationBindings {
  /**
   * Called from NotificationModule.configure with that module's binder.
   */
  static void bindModules(final ModuleBinder binder) {
    binder.require(AnalyticsModule.class);
    binder.require(ConfigModule.class);
    binder.require(AppModelModule.class);
    binder.require(AppNotificationModule.class);
    binder.require(FlashCommonModule.class);
    binder.require(FlashServiceNetworkModule.class);
    binder.require(BootstrapModule.class);

    // Singleton scope means the services injected with a registrar share one instance and
    // therefore one view of its preference state.
    binder.bind(PushTokenRegistrar.class).toProvider(new PushTokenRegistrarProvider()).inScope(javax.inject.Singleton.class);

    binder.bindMembers(FlashFbnsMessageHandler.class).toInjector(new FbnsHandlerMembersInjector());
    binder.bindMembers(FlashNotificationService.class).toInjector(new NotificationServiceMembersInjector());
    binder.bindMembers(FlashRegistrationIntentService.class).toInjector(new RegistrationServiceMembersInjector());
  }
}
