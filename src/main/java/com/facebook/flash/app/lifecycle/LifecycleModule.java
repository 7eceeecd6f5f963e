/*
 * Installs the lifecycle bindings and offers static lookups for ForegroundTracker and its two
 * dependencies. provideForegroundTracker builds one shared tracker lazily, using double-checked
 * locking on the volatile field. The clock and executor lookups ask the injector directly when
 * DebugFlags.debug is set and go through StaticBindingDispatcher otherwise.
 */
package com.facebook.flash.app.lifecycle;

import com.facebook.common.time.Clock;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.SingletonScopeGuard;
import com.facebook.flash.app.async.MainThread;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

import java.util.concurrent.ScheduledExecutorService;

public class LifecycleModule extends AbstractModule {
    private static volatile ForegroundTracker foregroundTracker;

    @Override
    protected void configure() {
        LifecycleBindings.bind(getBinder());
    }

    public static final Object provideForegroundTracker(InjectorLike injector) {
        if (foregroundTracker == null) {
            synchronized (ForegroundTracker.class) {
                // When enter returns null, no tracker is built here, and the current field value,
                // which may still be null, is returned.
                SingletonScopeGuard scope = SingletonScopeGuard.enter(foregroundTracker, injector);
                if (scope != null) {
                    try {
                        // The tracker's clock and executor are resolved from the application
                        // injector, not from the injector passed in.
                        InjectionRegistry applicationInjector = injector.getApplicationInjector();
                        foregroundTracker = new ForegroundTracker(provideClock(applicationInjector), provideScheduledExecutor(applicationInjector));
                    } finally {
                        scope.exit();
                    }
                }
            }
        }
        return foregroundTracker;
    }

    public static ScheduledExecutorService provideScheduledExecutor(InjectorLike injector) {
        return DebugFlags.debug ? injector.getInstance(ScheduledExecutorService.class, MainThread.class) : (ScheduledExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.mainThreadScheduledExecutor, injector);
    }

    public static Clock provideClock(InjectorLike injector) {
        return DebugFlags.debug ? injector.getInstance(Clock.class) : (Clock) StaticBindingDispatcher.getBinding(InjectionKeys.clock, injector);
    }
}
