/*
 * Supplies the omnistore objects to the injection framework. configure hands its binder to
 * OmnistoreBindings, and two static accessors lazily create one shared sync handler and one shared
 * manager. Each dependency comes from a small provide method that a global debug flag switches
 * between asking the injector by type and looking up a fixed key in the static binding dispatcher.
 * Building the manager first resolves the sync handler through its binding, so asking for the
 * manager also brings the handler into being.
 */
package com.facebook.flash.omnistore;

import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.MessageLatencyLogger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.badge.BadgeCounts;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppSettings;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Injector;
import com.facebook.inject.SingletonScope;
import com.facebook.liblite.network.stats.NetworkStatistics;
import com.facebook.mobileconfig.core.MobileConfig;
import com.facebook.xanalytics.XAnalyticsHolder;

import java.util.concurrent.ExecutorService;

public class OmnistoreModule extends AbstractModule {
    /**
     * Volatile, so that the unlocked null check in the accessor sees a fully constructed handler
     * once another thread has stored it.
     */
    private static volatile OmnistoreSyncHandler syncHandlerInstance;
    private static volatile OmnistoreManager managerInstance;

    @Override
    protected void configure() {
        OmnistoreBindings.register(getBinder());
    }

    /**
     * Double-checked lazy creation guarded by the handler class's monitor. The dependencies come
     * from the application injector, not from the injector passed in, so a caller in a narrower
     * scope still gets application-level objects.
     */
    public static final Object getSyncHandlerInstance(Injector injector) {
        if (syncHandlerInstance == null) {
            synchronized (OmnistoreSyncHandler.class) {
                // When enter returns null nothing is built, and the method returns whatever the
                // field holds, which may still be null.
                SingletonScope scope = SingletonScope.enter(syncHandlerInstance, injector);
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        syncHandlerInstance = new OmnistoreSyncHandler(provideAppSession(applicationInjector), provideViewer(applicationInjector), provideAnalytics(applicationInjector), provideClock(applicationInjector), provideExecutor(applicationInjector));
                    } finally {
                        scope.exit();
                    }
                }
            }
        }
        return syncHandlerInstance;
    }

    /**
     * Same pattern as the handler accessor, but it locks on the manager class, so creating one
     * singleton never waits on the other's lock.
     */
    public static final Object getManagerInstance(Injector injector) {
        if (managerInstance == null) {
            synchronized (OmnistoreManager.class) {
                SingletonScope scope = SingletonScope.enter(managerInstance, injector);
                if (scope != null) {
                    try {
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        // The first argument resolves the sync handler through its own binding, so
                        // the handler exists before the manager is constructed.
                        managerInstance = new OmnistoreManager(provideOmnistoreHandlerBinding(applicationInjector), provideViewer(applicationInjector), provideLiblite(applicationInjector), provideMobileConfig(applicationInjector), provideAnalyticsLogger(applicationInjector), provideAppState(applicationInjector), provideXAnalytics(applicationInjector));
                    } finally {
                        scope.exit();
                    }
                }
            }
        }
        return managerInstance;
    }

    public static ExecutorService provideExecutor(Injector injector) {
        return DebugFlags.USE_INJECTOR ? injector.getInstance(ExecutorService.class, Background.class) : (ExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.BACKGROUND_EXECUTOR, injector);
    }

    public static AppSettings provideClock(Injector injector) {
        return DebugFlags.USE_INJECTOR ? injector.getInstance(AppSettings.class) : (AppSettings) StaticBindingDispatcher.getBinding(InjectionKeys.APP_SETTINGS, injector);
    }

    public static MessageLatencyLogger provideAnalytics(Injector injector) {
        return DebugFlags.USE_INJECTOR ? injector.getInstance(MessageLatencyLogger.class) : (MessageLatencyLogger) StaticBindingDispatcher.getBinding(InjectionKeys.MESSAGE_LATENCY_LOGGER, injector);
    }

    public static BadgeCounts provideAppSession(Injector injector) {
        return DebugFlags.USE_INJECTOR ? injector.getInstance(BadgeCounts.class) : (BadgeCounts) StaticBindingDispatcher.getBinding(InjectionKeys.BADGE_COUNTS, injector);
    }

    public static XAnalyticsHolder provideXAnalytics(Injector injector) {
        return DebugFlags.USE_INJECTOR ? injector.getInstance(XAnalyticsHolder.class) : (XAnalyticsHolder) StaticBindingDispatcher.getBinding(InjectionKeys.XANALYTICS_HOLDER, injector);
    }

    public static AppConfig provideAppState(Injector injector) {
        return DebugFlags.USE_INJECTOR ? injector.getInstance(AppConfig.class) : (AppConfig) StaticBindingDispatcher.getBinding(InjectionKeys.APP_CONFIG, injector);
    }

    public static FlashEventLogger provideAnalyticsLogger(Injector injector) {
        return DebugFlags.USE_INJECTOR ? injector.getInstance(FlashEventLogger.class) : (FlashEventLogger) StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_EVENT_LOGGER, injector);
    }

    public static MobileConfig provideMobileConfig(Injector injector) {
        return DebugFlags.USE_INJECTOR ? injector.getInstance(MobileConfig.class) : (MobileConfig) StaticBindingDispatcher.getBinding(InjectionKeys.MOBILE_CONFIG, injector);
    }

    public static NetworkStatistics provideLiblite(Injector injector) {
        return DebugFlags.USE_INJECTOR ? injector.getInstance(NetworkStatistics.class) : (NetworkStatistics) StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_STATISTICS, injector);
    }

    public static AccountManager provideViewer(Injector injector) {
        return DebugFlags.USE_INJECTOR ? injector.getInstance(AccountManager.class) : (AccountManager) StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER, injector);
    }

    /**
     * In injector mode this goes through the OmnistoreSyncHandler binding, and so through its
     * singleton-scoped provider.
     */
    public static OmnistoreSyncHandler provideOmnistoreHandlerBinding(Injector injector) {
        return DebugFlags.USE_INJECTOR ? injector.getInstance(OmnistoreSyncHandler.class) : (OmnistoreSyncHandler) StaticBindingDispatcher.getBinding(InjectionKeys.OMNISTORE_SYNC_HANDLER, injector);
    }
}
