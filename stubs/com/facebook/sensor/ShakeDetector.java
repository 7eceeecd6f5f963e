// Stand-in for the maker's shake detector (sensor library): an accelerometer listener that calls
// onRageShake when the device is shaken hard several times within a short window.
package com.facebook.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public abstract class ShakeDetector implements SensorEventListener {

  /** Acceleration, beyond gravity, that counts as a jolt (m/s^2). */
  private static final float JOLT = 2.5f * SensorManager.GRAVITY_EARTH - SensorManager.GRAVITY_EARTH;
  private static final int JOLTS_PER_SHAKE = 3;
  private static final long WINDOW_MS = 1000;
  private static final long MIN_JOLT_GAP_MS = 100;

  private int jolts;
  private long firstJoltMs;
  private long lastJoltMs;

  protected abstract void onRageShake();

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
      return;
    }
    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];
    double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
    if (force < JOLT) {
      return;
    }
    long now = event.timestamp / 1000000L;
    if (now - lastJoltMs < MIN_JOLT_GAP_MS) {
      return;
    }
    if (jolts == 0 || now - firstJoltMs > WINDOW_MS) {
      jolts = 0;
      firstJoltMs = now;
    }
    lastJoltMs = now;
    jolts++;
    if (jolts >= JOLTS_PER_SHAKE) {
      jolts = 0;
      onRageShake();
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
