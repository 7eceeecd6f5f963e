/*
 * Holds one process-wide start timestamp in nanoseconds and logs the time elapsed since it as
 * analytics events: a cold-start event at most once, and a first-frame event on every call. A
 * start of zero means unset, so both log methods do nothing until setStartTime gives a non-zero
 * value.
 */
package com.facebook.flash.app.activity;

import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.google.common.collect.ImmutableMap;

/**
 * Timer to compute time of certain operations.
 */
public class ActivityTimer {
  private static ActivityTimer instance;

  private static final String TAG = ActivityTimer.class.getSimpleName();

  private long mStartTimeNanos = 0;
  /**
   * Set on the first cold-start report and never cleared, not even by reset, so later cold-start
   * calls return early.
   */
  private boolean mReported = false;

  public static ActivityTimer getInstance() {
    if (instance == null) {
      instance = new ActivityTimer();
    }
    return instance;
  }

  private ActivityTimer() {}

  public void setStartTime(long startTimeNanos) {
    mStartTimeNanos = startTimeNanos;
  }

  public void reset() {
    mStartTimeNanos = 0;
  }

  public void logStartupDuration(FlashEventLogger analyticsLogger) {
    if (mReported || mStartTimeNanos == 0) {
      return;
    }

    // Don't measure multiple times.
    mReported = true;
    // Example: a start of 1,000,000,000 and a current reading of 1,250,000,000 give 250000000,
    // which is sent as the "time" string.
    long elapsedDuration = System.nanoTime() - mStartTimeNanos;
    Long.valueOf(elapsedDuration);

    // The activity_name value is always this class's simple name, not the caller's activity.
    analyticsLogger.logEvent(
        FlashEvents.flashColdStart,
        ImmutableMap.of(
            "time",
            String.valueOf(elapsedDuration),
            "activity_name",
            ActivityTimer.class.getSimpleName()));
  }

  public void logElapsedDuration(FlashEventLogger analyticsLogger) {
    if (mStartTimeNanos == 0) {
      return;
    }

    long elapsedDuration = System.nanoTime() - mStartTimeNanos;
    Long.valueOf(elapsedDuration);

    analyticsLogger.logEvent(
        FlashEvents.flashFirstFrameLoaded,
        ImmutableMap.of(
            "time",
            String.valueOf(elapsedDuration),
            "activity_name",
            ActivityTimer.class.getSimpleName()));
  }
}
