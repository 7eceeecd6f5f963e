/*
 * Registers the notification feature with the injection binder. It declares the modules this
 * feature depends on and adds NotificationStore as a logout listener. It binds NotificationPoster
 * and NotificationStore to their providers as singletons, and binds PlayServicesChecker with no
 * scope. It also attaches an injector that fills NotificationLoggingService's fields when the
 * framework injects that component.
 */
package com.facebook.flash.app.notification;

import com.facebook.auth.component.AuthComponentModule;
import com.facebook.auth.logout.LogoutListener;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.chat.ChatModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.inject.BaseInjectionModule;
import com.facebook.inject.Binder;

import javax.inject.Singleton;

/**
 * Bindings for the notification components.
 */
final class NotificationBindings {

  static void bindModules(Binder binder) {
    binder.require(AuthComponentModule.class);

    binder.require(AnalyticsModule.class);
    binder.require(ChatModule.class);
    // Fully qualified because its simple name clashes with the imported
    // com.facebook.flash.analytics.AnalyticsModule above.
    binder.require(com.facebook.flash.app.analytics.AnalyticsModule.class);
    binder.require(ConfigModule.class);
    binder.require(ExecutorModule.class);
    binder.require(AppModelModule.class);
    binder.require(FlashCommonModule.class);
    binder.require(BaseInjectionModule.class);

    // Through this entry, logging out calls NotificationStore.onLogout, which clears every
    // persisted category list.
    binder.multiBind(LogoutListener.class).add(NotificationStore.class);
    binder.bind(NotificationPoster.class).toProvider(new NotificationPosterProvider()).in(Singleton.class);
    binder.bind(PlayServicesChecker.class).toProvider(new PlayServicesCheckerProvider());
    binder.bind(NotificationStore.class)
        .toProvider(new NotificationStoreProvider())
        .in(Singleton.class);
    binder.bindComponent(NotificationLoggingService.class)
        .toInjector(new NotificationLoggingServiceInjector());
  }
}
