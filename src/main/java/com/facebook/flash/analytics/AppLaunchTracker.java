/*
 * Measures time to interactive for opened media. An open event records the clock time and the
 * event. A later load event with the same media id adds the source and elapsed time to the load
 * event's extras, logs one event, and clears the pending open. Both handlers run on EventBus
 * background threads once register has been called, and they share the two public fields.
 */
package com.facebook.flash.analytics;

import com.facebook.inject.Providers;
import com.facebook.common.time.Clock;
import com.facebook.debug.log.Logger;
import com.facebook.flash.app.events.MediaLoadEvent;
import com.facebook.flash.app.events.MediaOpenEvent;
import com.facebook.inject.Injector;
import com.facebook.inject.Lazy;
import com.google.common.base.Strings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import javax.inject.Singleton;

@Singleton
public class AppLaunchTracker {

  private static final String TAG = AppLaunchTracker.class.getSimpleName();

  private boolean registered;

  /** To record TTI, keep the open time and the open event of the current media. */
  public long mediaOpenTime;
  public MediaOpenEvent currentMedia;

  /**
   * The no-argument constructor leaves these as Providers.getNullProvider(); injectDependencies
   * must replace them before any event is handled.
   */
  private Lazy<Clock> clock = Providers.getNullProvider();
  private Lazy<FlashEventLogger> analyticsLogger = Providers.getNullProvider();

  public AppLaunchTracker() {
  }

  public AppLaunchTracker(Injector injector) {
    AppLaunchTracker.injectDependencies(this, AnalyticsModule.getClockLazy(injector), AnalyticsModule.getFlashEventLoggerLazy(injector));
  }

  /**
   * Both the injector constructor and AppLaunchTrackerProvider set the lazy dependencies through
   * this method.
   */
  static void injectDependencies(AppLaunchTracker instance, Lazy<Clock> clock, Lazy<FlashEventLogger> analyticsLogger) {
    instance.clock = clock;
    instance.analyticsLogger = analyticsLogger;
  }

  /**
   * Register the tracker as receiving events from EventBus.
   * Only allow registration once.
   */
  public final synchronized void register() {
    // The flag keeps the same object from being registered twice with the default bus.
    if (!registered) {
      EventBus.getDefault().register(this);
      registered = true;
    }
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onMediaOpenEvent(MediaOpenEvent event) {
    // Overwrites any earlier unmatched open, so only the most recently opened media can be
    // matched.
    mediaOpenTime = clock.get().now();
    currentMedia = event;
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onMediaLoadEvent(MediaLoadEvent event) {
    final String mediaId = event.mediaId;

    // A load with a null or empty id only logs a warning and leaves the pending open untouched.
    if (Strings.isNullOrEmpty(mediaId)) {
      Logger.warn(TAG, "Media ID empty");
    } else if (currentMedia != null && mediaId.equals(currentMedia.mediaId)) {
      event.extras.put("tti_source", currentMedia.source);
      // The duration is the clock difference since the open; for example, an open at 1000 and a
      // load at 1350 give "350", stored as text.
      event.extras.put("tti_duration", Long.toString(clock.get().now() - mediaOpenTime));

      analyticsLogger.get().logEvent(FlashEvents.flashMediaOpenTti, event.extras.build());

      // clear the current media
      currentMedia = null;
    }
  }

}
