/*
 * Listens to the accelerometer while an activity is resumed and, on a detected rage shake, asks
 * the BugReportLauncher to launch for the activity resumed most recently. One detector and one
 * SensorManager are created lazily and reused; the listening flag keeps registration and
 * unregistration paired across resume and pause.
 */
package com.facebook.flash.app.bugreporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.facebook.debug.log.Logger;
import com.facebook.sensor.ShakeDetector;

public final class RageShakeLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

  /**
   * True between a registration in startShakeDetection and the matching unregister on pause;
   * guards against registering the detector twice.
   */
  private boolean listening;

  private SensorManager sensorManager;

  ShakeDetector shakeDetector;

  Activity resumedActivity;
  long lastShakeTime;
  BugReportLauncher rageShakeHandler;

  public RageShakeLifecycleCallbacks(BugReportLauncher rageShakeHandler) {
    this.rageShakeHandler = rageShakeHandler;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(Activity activity) {}

  @Override
  public void onActivityResumed(final Activity activity) {
    resumedActivity = activity;
    startShakeDetection(activity);
  }

  @Override
  public void onActivityPaused(final Activity activity) {
    if (shakeDetector != null && listening) {
      getSensorManager(activity).unregisterListener(shakeDetector);
      listening = false;
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityStopped(Activity activity) {}

  private void startShakeDetection(final Activity activity) {
    if (listening) {
      return;
    }

    if (shakeDetector == null) {
      shakeDetector =
          new ShakeDetector() {
            @Override
            protected void onRageShake() {
              long currentTimeMillis = System.currentTimeMillis();
              // Shakes within 3000 ms of the last accepted one are ignored: with the last at
              // 10,000 ms, a shake at 12,000 fails because 10,000 is not below 9,000, while one at
              // 13,500 passes since 10,000 is below 10,500.
              if (lastShakeTime == 0 || lastShakeTime < (currentTimeMillis - 3000)) {
                lastShakeTime = currentTimeMillis;
                if (shakeDetector != null) {
                  rageShakeHandler.launch(resumedActivity);
                } else {
                  Logger.warn(
                      this.getClass(), "mOnRageShakeDetectListener not instantiated for rage shake");
                }
              }
            }
          };
    }

    getSensorManager(activity)
        .registerListener(
            shakeDetector,
            getSensorManager(activity).getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_UI);
    listening = true;
  }

  /**
   * Caches the SensorManager from the first activity passed in and returns it for every later
   * activity.
   */
  private synchronized SensorManager getSensorManager(Activity activity) {
    if (sensorManager == null) {
      sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }
    return sensorManager;
  }
}
