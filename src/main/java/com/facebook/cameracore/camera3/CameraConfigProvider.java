/*
 * Lazily creates one process-wide provider and its config on the first getInstance call, which
 * must run on the main thread; getConfig then returns that same config.
 */
package com.facebook.cameracore.camera3;

import android.content.Context;
import android.os.Looper;

/**
 * Provides access to the global {@link CameraConfig} object.
 */
public final class CameraConfigProvider {

  private static final ConfigListener listener =
      new ConfigListener() {};
  private static CameraConfigProvider instance;
  private static CameraConfig config;

  private CameraConfigProvider() {
  }

  /**
   * Throws IllegalStateException off the main thread. The context is used only on the first call;
   * later calls ignore it and return the existing instance.
   */
  public static CameraConfigProvider getInstance(final Context context) {
    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
      throw new IllegalStateException("API not called on UI Thread");
    }
    if (instance == null) {
      instance = new CameraConfigProvider();
      config = CameraConfigFactory.createConfig(context);
    }
    return instance;
  }

  /**
   * @return camera configuration parameters
   */
  public final synchronized CameraConfig getConfig() {
    return config;
  }
}
