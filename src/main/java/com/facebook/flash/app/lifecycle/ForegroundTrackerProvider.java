/*
 * Each get call builds a new ForegroundTracker from the clock and main-thread scheduled executor
 * that LifecycleModule resolves for this provider.
 */
package com.facebook.flash.app.lifecycle;

import com.facebook.inject.Provider;

public final class ForegroundTrackerProvider extends Provider {
    @Override
    public final Object get() {
        return createTracker();
    }

    private ForegroundTracker createTracker() {
        return new ForegroundTracker(LifecycleModule.provideClock(this), LifecycleModule.provideScheduledExecutor(this), (byte) 0);
    }
}
