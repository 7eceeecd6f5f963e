package com.facebook.flash.common;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Facts about the device's screen.
 */
public final class ScreenUtils {

  private ScreenUtils() {}

  /** The screen's size in pixels, width by height. */
  public static Point getScreenSize(final Context context) {
    final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return new Point(metrics.widthPixels, metrics.heightPixels);
  }
}
