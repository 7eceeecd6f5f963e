/*
 * Tracks whether any of the app's activities is resumed and turns that into sticky AppStateEvent
 * posts on the default EventBus. After register, each resume increments a synchronized counter and
 * each pause decrements it. The first resume while no stop is pending posts state 0 and records
 * the foreground start time. When the count drops to 0, a StopRunnable is scheduled 5000 ms later
 * on the main-thread executor to post state 1. A resume within that window cancels it, so quick
 * switches between activities post nothing.
 */
package com.facebook.flash.app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.common.time.Clock;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.events.AppStateEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

/**
 * Keeps track of the foreground/background state of the app.
 */
@Singleton
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ForegroundTracker.class.getSimpleName();
    /**
     * Counts the activities currently resumed. It is guarded by this object's lock and is never
     * decremented below 0.
     */
    private int activityCount;
    private final ScheduledExecutorService executor;
    private volatile long foregroundStartTime;
    private volatile long lastPausedTime;
    private volatile long lastResumedTime;
    private volatile boolean resumed;
    private final Clock clock;
    /**
     * Holds the pending delayed background post, or null. StopRunnable clears it when it runs, and
     * a resume clears it when cancelling.
     */
    ScheduledFuture stopFuture;
    private final Runnable stopTask;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public ForegroundTracker(Clock clock, @MainThread ScheduledExecutorService executor) {
        this.activityCount = 0;
        this.stopTask = new StopRunnable(this);
        this.clock = clock;
        this.executor = executor;
    }

    // Overload used by the generated provider.
    public ForegroundTracker(Clock clock, @MainThread ScheduledExecutorService executor, byte marker) {
        this(clock, executor);
    }

    /**
     * Must be called before the first activity resumes, because activities resumed earlier produce
     * no callback and are never counted.
     */
    public final void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        incrementActivityCount();
        this.resumed = true;
        this.lastResumedTime = this.clock.now();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        decrementActivityCount();
        this.lastPausedTime = this.clock.now();
        this.resumed = false;
    }

    /**
     * Reads the counter rather than the resumed field, so it stays true as long as at least one
     * activity is resumed.
     */
    public final synchronized boolean isResumed() {
        return this.activityCount > 0;
    }

    private synchronized void incrementActivityCount() {
        // Runs before the increment, so its isResumed check still sees the count from before this
        // resume. The lock is reentrant, so the nested synchronized call does not block.
        notifyForegroundIfNeeded();
        this.activityCount++;
        Integer.valueOf(this.activityCount);
    }

    private synchronized void decrementActivityCount() {
        if (this.activityCount > 0) {
            this.activityCount--;
            Integer.valueOf(this.activityCount);
        }
        // A stop is scheduled only once no activity remains counted.
        if (this.activityCount == 0) {
            scheduleStop();
        }
    }

    /**
     * Example: one activity pauses, the count becomes 0 and a stop is scheduled, then another
     * activity resumes 200 ms later. stopFuture is non-null, so it is cancelled and nothing is
     * posted. If the stop had already run, stopFuture would be null and the count 0, so state 0
     * would be posted again.
     */
    private void notifyForegroundIfNeeded() {
        if (this.stopFuture == null && !isResumed()) {
            EventBus.getDefault().postSticky(new AppStateEvent(0));
            this.foregroundStartTime = this.clock.now();
        } else if (this.stopFuture != null) {
            this.stopFuture.cancel(false);
            this.stopFuture = null;
        }
    }

    private void scheduleStop() {
        // Cancelling first leaves at most one pending stop and restarts the 5000 ms window.
        // Passing false means a stop that is already running is not interrupted.
        if (this.stopFuture != null) {
            this.stopFuture.cancel(false);
        }
        this.stopFuture = this.executor.schedule(this.stopTask, 5000L, TimeUnit.MILLISECONDS);
    }
}
