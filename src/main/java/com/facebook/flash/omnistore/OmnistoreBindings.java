/*
 * Registers the omnistore wiring with a binder. It first declares the ten modules this code
 * depends on. It then binds the manager and the sync handler, each to its own provider in
 * singleton scope, so every injection of either type within that scope shares one instance.
 */
package com.facebook.flash.omnistore;

import com.facebook.common.core.CommonModule;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.chatsettings.ChatSettingsModule;
import com.facebook.flash.app.config.ConfigModule;
import com.facebook.flash.app.network.FlashNetworkSocketModule;
import com.facebook.flash.app.telemetry.TelemetryModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.inject.Binder;
import com.facebook.inject.InjectorModule;
import com.facebook.mobileconfig.module.MobileConfigModule;

import javax.inject.Singleton;

final class OmnistoreBindings {
    static void register(Binder binder) {
        binder.require(CommonModule.class);
        binder.require(AnalyticsModule.class);
        binder.require(ChatSettingsModule.class);
        binder.require(ConfigModule.class);
        binder.require(ExecutorModule.class);
        binder.require(FlashNetworkSocketModule.class);
        binder.require(TelemetryModule.class);
        binder.require(FlashCommonModule.class);
        binder.require(InjectorModule.class);
        binder.require(MobileConfigModule.class);
        // The manager is bound here and built through its provider; the sync handler it receives
        // comes from the binding on the next line.
        binder.bind(OmnistoreManager.class).toProvider(new OmnistoreManagerProvider()).in(Singleton.class);
        binder.bind(OmnistoreSyncHandler.class).toProvider(new OmnistoreHandlerProvider()).in(Singleton.class);
    }
}
