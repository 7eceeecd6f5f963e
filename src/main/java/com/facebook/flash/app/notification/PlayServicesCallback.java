/*
 * Receives the result of PlayServicesChecker's availability future. A null result, a NOT_AVAILABLE
 * result or a failure logs a no-Play-Services event with a reason and finishes the activity. Any
 * other result starts the requested service. The callbacks run on the executor that
 * startServiceWhenReady passes to Futures.addCallback.
 */
package com.facebook.flash.app.notification;

import android.app.Activity;

import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.FlashEvents;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.FutureCallback;

final class PlayServicesCallback implements FutureCallback<PlayServicesAvailability> {

  PlayServicesCallback(
      PlayServicesChecker checker, Activity activity, Class<?> serviceClass) {
    this.checker = checker;
    this.activity = activity;
    this.serviceClass = serviceClass;
  }

  private void handleResult(PlayServicesAvailability availability) {
    // A null result is treated like NOT_AVAILABLE and logged with the reason "null"; otherwise the
    // enum name is the reason.
    if (availability == null || availability == PlayServicesAvailability.NOT_AVAILABLE) {
      checker.eventLogger.logEvent(
          FlashEvents.flashNoPlayServices,
          ImmutableMap.of(
              "reason",
              (availability == null ? "null" : availability.toString())));
      // Finish the Activity
      PlayServicesChecker.finishActivity(activity);
    } else {
      // Every other value, including ERROR_RESOLVABLE, starts the service.
      PlayServicesChecker.startServiceNow(activity, serviceClass);
    }
  }

  @Override
  public final void onFailure(Throwable t) {
    // A failed check is logged under the checker's TAG and then handled exactly like a null
    // result.
    Logger.logTaggedException(PlayServicesChecker.TAG, "Error checking play store available", t);
    checker.eventLogger.logEvent(
        FlashEvents.flashNoPlayServices,
        ImmutableMap.of(
            "reason",
            "null"));
    // Finish the Activity
    PlayServicesChecker.finishActivity(activity);
  }

  @Override
  public final void onSuccess(PlayServicesAvailability result) {
    handleResult(result);
  }


  private final PlayServicesChecker checker;
  private final Activity activity;
  private final Class<?> serviceClass;
}
