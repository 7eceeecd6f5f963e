package com.facebook.flash.common;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels with the display's density, and blends values.
 */
public final class DensityUtils {

  private DensityUtils() {}

  private static float density() {
    return Resources.getSystem().getDisplayMetrics().density;
  }

  /** Whole pixels, rounded, for layout sizes and margins. */
  public static int dpToPx(final int dp) {
    return Math.round(dp * density());
  }

  public static float dpToPx(final float dp) {
    return dp * density();
  }

  public static float dpToPxFloat(final float dp) {
    return dp * density();
  }

  /**
   * The value fraction of the way from start to end: start at 0, end at 1.
   */
  public static float interpolate(final float start, final float end, final float fraction) {
    return start + (end - start) * fraction;
  }

  public static float lerp(final float start, final float end, final float fraction) {
    return interpolate(start, end, fraction);
  }
}
