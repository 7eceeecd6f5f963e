package com.facebook.cameracore.camera.api;

/**
 * Sensor exposure values: frame duration and exposure time in nanoseconds, sensitivity in ISO.
 * Camera2Session records the values of each capture result here, and applies a set given in the
 * capture options as manual exposure.
 */
public class ExposureSettings {
  public long frameDuration;
  public long exposureTime;
  public int sensitivity;

  public ExposureSettings() {
  }

  public ExposureSettings(long frameDuration, long exposureTime, int sensitivity) {
    record(frameDuration, exposureTime, sensitivity);
  }

  public final void record(long frameDuration, long exposureTime, int sensitivity) {
    this.frameDuration = frameDuration;
    this.exposureTime = exposureTime;
    this.sensitivity = sensitivity;
  }
}
