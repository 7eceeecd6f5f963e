// Stand-in for the maker's device-info library (not served by any registry): the screen of the
// device the app runs on, read from the platform's display metrics.
package com.facebook.common.device;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DeviceInfo {
  private final int screenWidth;
  private final int screenHeight;
  private final float density;
  private final int densityDpi;

  private DeviceInfo(int screenWidth, int screenHeight, float density, int densityDpi) {
    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;
    this.density = density;
    this.densityDpi = densityDpi;
  }

  /** The device now, as the system display metrics give it. */
  public static DeviceInfo getCurrent() {
    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    return new DeviceInfo(metrics.widthPixels, metrics.heightPixels, metrics.density, metrics.densityDpi);
  }

  public int getScreenWidth() {
    return screenWidth;
  }

  public int getScreenHeight() {
    return screenHeight;
  }

  public float getDensity() {
    return density;
  }

  public int getDensityDpi() {
    return densityDpi;
  }
}
