/*
 * Declares the lifecycle bindings. It requires the time, executor and framework modules, and binds
 * ForegroundTracker to ForegroundTrackerProvider in singleton scope.
 */
package com.facebook.flash.app.lifecycle;

import com.facebook.common.time.TimeModule;
import com.facebook.inject.Binder;
import com.facebook.inject.FrameworkModule;
import com.facebook.flash.app.async.ExecutorModule;

import javax.inject.Singleton;

final class LifecycleBindings {
    static void bind(Binder to) {
        to.require(TimeModule.class);
        to.require(ExecutorModule.class);
        to.require(FrameworkModule.class);
        to.bind(ForegroundTracker.class).toProvider(new ForegroundTrackerProvider()).inScope(Singleton.class);
    }
}
