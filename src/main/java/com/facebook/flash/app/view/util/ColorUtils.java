package com.facebook.flash.app.view.util;

import android.graphics.Color;

/**
 * Colour arithmetic for views that tint between two colours.
 */
public final class ColorUtils {

  private ColorUtils() {
  }

  /**
   * Blends each ARGB channel linearly: a ratio of 0 gives {@code from}, 1 gives {@code to}, and 0.5
   * the channel-wise midpoint. Ratios outside 0 to 1 are clamped.
   */
  public static int blend(final int from, final int to, final float ratio) {
    final float t = Math.max(0f, Math.min(1f, ratio));
    final float inverse = 1f - t;
    final int a = Math.round(Color.alpha(from) * inverse + Color.alpha(to) * t);
    final int r = Math.round(Color.red(from) * inverse + Color.red(to) * t);
    final int g = Math.round(Color.green(from) * inverse + Color.green(to) * t);
    final int b = Math.round(Color.blue(from) * inverse + Color.blue(to) * t);
    return Color.argb(a, r, g, b);
  }
}
