/*
 * Supplies the update package's objects to the injection framework: configure hands the binder to
 * UpdateBindings, and static getters resolve each dependency. Every getter takes the same two-way
 * branch. When DebugFlags.debug is set it asks the injector by type, adding a qualifier annotation
 * for executors; otherwise it looks up a fixed InjectionKeys entry through StaticBindingDispatcher
 * and casts the result. The providers and the activity injector in this package call these getters
 * with themselves as the InjectorLike. Two lazily built singletons, an UpdateChecker and an
 * UpdatePromptManager, live in static volatile fields shared by all callers.
 */
package com.facebook.flash.app.update;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.facebook.common.time.Clock;
import com.facebook.inject.BaseModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.SingletonScope;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.mobileconfig.core.MobileConfig;

import java.util.concurrent.ExecutorService;

/**
 * Injection module for the update package.
 */
public class UpdateModule extends BaseModule {

  /**
   * Delegates every require and bind call to UpdateBindings.registerBindings on this module's
   * binder.
   */
  @Override
  protected void configure() {
    UpdateBindings.registerBindings(getBinder());
  }
    
    /**
     * Builds a new PackageInfoHelper on each call with the one-argument constructor, using the
     * package manager resolved from the given injector.
     */
    public static final Object createPackageInfoHelper(InjectorLike injectorLike) {
    return new PackageInfoHelper(getPackageManager(injectorLike));
  }
    
    /**
     * Builds a new UpdateJob on each call; its checker comes from getUpdateChecker, so whether
     * jobs share a checker follows that binding.
     */
    public static final Object createUpdateJob(InjectorLike injectorLike) {
        return new UpdateJob(getUpdateChecker(injectorLike));
    }
    
    /**
     * Returns the shared UpdateChecker and creates it on first use. The unlocked null check skips
     * the lock once the field is set. Inside the lock, SingletonScope.enter receives the current
     * field value, and construction only runs when enter returns a non-null scope. If enter
     * returns null, the method returns whatever the field holds, which may still be null.
     */
    public static final Object getUpdateCheckerSingleton(InjectorLike injectorLike) {
        if (updateCheckerInstance == null) {
            synchronized (UpdateChecker.class) {
                SingletonScope scopedInstance = SingletonScope.enter(updateCheckerInstance, injectorLike);
                if (scopedInstance != null) {
                    try {
                        // Dependencies come from the application injector rather than the
                        // caller's, so a narrower caller scope does not leak into the singleton.
                        InjectionRegistry applicationInjector = injectorLike.getApplicationInjector();
                        updateCheckerInstance = new UpdateChecker(getNetworkExecutor(applicationInjector),
                                getSerialExecutor(applicationInjector),
                                getBackgroundExecutor(applicationInjector),
                                getSharedPreferences(applicationInjector));
                    } finally {
                        // exit runs in finally, so the scope is left even when a getter or the
                        // constructor throws, and the field then stays null for a later retry.
                        scopedInstance.exit();
                    }
                }
            }
        }
        return updateCheckerInstance;
    }

    /**
     * Same pattern as getUpdateCheckerSingleton, locking on UpdatePromptManager.class. Its checker
     * comes through getUpdateChecker, so it follows that binding rather than reading
     * updateCheckerInstance directly.
     */
    public static final Object getPromptManagerSingleton(InjectorLike injectorLike) {
        if (promptManagerInstance == null) {
            synchronized (UpdatePromptManager.class) {
                SingletonScope scopedInstance = SingletonScope.enter(promptManagerInstance, injectorLike);
                if (scopedInstance != null) {
                    try {
                        InjectionRegistry applicationInjector = injectorLike.getApplicationInjector();
                        promptManagerInstance = new UpdatePromptManager(getUpdateChecker(applicationInjector),
                                getClock(applicationInjector),
                                getSharedPreferences(applicationInjector),
                                getMobileConfigManager(applicationInjector));
                    } finally {
                        scopedInstance.exit();
                    }
                }
            }
        }
        return promptManagerInstance;
    }
    
    /**
     * Debug builds resolve by type through the injector. Other builds read the PACKAGE_MANAGER
     * static binding and cast it, so a binding of another type fails here with ClassCastException.
     */
    public static PackageManager getPackageManager(InjectorLike injectorLike) {
        return DebugFlags.debug
                ? injectorLike.getInstance(PackageManager.class)
                : (PackageManager) StaticBindingDispatcher.getBinding(InjectionKeys.PACKAGE_MANAGER, injectorLike);
    }

    /**
     * Resolves a qualified ExecutorService: by type plus annotation in debug builds, and by the
     * corresponding static key otherwise. UpdateChecker receives the result as its third executor
     * argument.
     */
    public static ExecutorService getBackgroundExecutor(InjectorLike injectorLike) {
        return DebugFlags.debug
                ? injectorLike.getInstance(ExecutorService.class,
                MainThread.class)
                : (ExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.MAIN_THREAD_EXECUTOR, injectorLike);
    }

    /**
     * Same resolution as the method above with a different qualifier and key; UpdateChecker
     * receives the result as its second executor argument.
     */
    public static ExecutorService getSerialExecutor(InjectorLike injectorLike) {
        return DebugFlags.debug
                ? injectorLike.getInstance(ExecutorService.class,
                Background.class)
                : (ExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.BACKGROUND_EXECUTOR, injectorLike);
    }

    public static NetworkExecutor getNetworkExecutor(InjectorLike injectorLike) {
        return DebugFlags.debug
                ? injectorLike.getInstance(NetworkExecutor.class)
                : (NetworkExecutor) StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_EXECUTOR, injectorLike);
    }

    public static MobileConfig getMobileConfigManager(InjectorLike injectorLike) {
        return DebugFlags.debug
                ? injectorLike.getInstance(MobileConfig.class)
                : (MobileConfig) StaticBindingDispatcher.getBinding(InjectionKeys.MOBILE_CONFIG, injectorLike);
    }

    public static SharedPreferences getSharedPreferences(InjectorLike injectorLike) {
        return DebugFlags.debug
                ? injectorLike.getInstance(SharedPreferences.class)
                : (SharedPreferences) StaticBindingDispatcher.getBinding(InjectionKeys.SHARED_PREFERENCES, injectorLike);
    }

    public static Clock getClock(InjectorLike injectorLike) {
        return DebugFlags.debug
                ? injectorLike.getInstance(Clock.class)
                : (Clock) StaticBindingDispatcher.getBinding(InjectionKeys.CLOCK, injectorLike);
    }

    /**
     * Used when building UpdateJob and UpdatePromptManager. In non-debug builds it goes through
     * the UPDATE_CHECKER static key, not through the updateCheckerInstance field.
     */
    public static UpdateChecker getUpdateChecker(InjectorLike injectorLike) {
        return DebugFlags.debug
                ? injectorLike.getInstance(UpdateChecker.class)
                : (UpdateChecker) StaticBindingDispatcher.getBinding(InjectionKeys.UPDATE_CHECKER, injectorLike);
    }

    public static FlashEventLogger getAnalyticsLogger(InjectorLike injectorLike) {
        return DebugFlags.debug
                ? injectorLike.getInstance(FlashEventLogger.class)
                : (FlashEventLogger) StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_EVENT_LOGGER, injectorLike);
    }

    /**
     * Called by FlashUpdateActivityInjector; UpdateBindings binds PackageInfoHelper without a
     * scope.
     */
    public static PackageInfoHelper getPackageInfoHelper(InjectorLike injectorLike) {
        return DebugFlags.debug
                ? injectorLike.getInstance(PackageInfoHelper.class)
                : (PackageInfoHelper) StaticBindingDispatcher.getBinding(InjectionKeys.PACKAGE_INFO_HELPER, injectorLike);
  }

    /**
     * Written only inside getPromptManagerSingleton while holding the class lock; volatile makes a
     * fully built instance visible to the unlocked null check there.
     */
    private static volatile UpdatePromptManager promptManagerInstance = null;

    /**
     * Written only inside getUpdateCheckerSingleton while holding the class lock; volatile makes a
     * fully built instance visible to the unlocked null check there.
     */
    private static volatile UpdateChecker updateCheckerInstance = null;
    
}
