package com.facebook.flash.common;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Wall-clock time and how the app shows it.
 */
public final class Clock {

  private Clock() {}

  /** Milliseconds since the epoch. */
  public static long now() {
    return System.currentTimeMillis();
  }

  /**
   * The time relative to now, in the device's language, for example "5 minutes ago". A time in the
   * last minute reads as "0 minutes ago".
   */
  public static String formatTime(final Context context, final long timestampMs) {
    return DateUtils.getRelativeTimeSpanString(
        timestampMs, now(), DateUtils.MINUTE_IN_MILLIS).toString();
  }

  /**
   * The time since timestampMs in its largest whole unit: "45s", "5m", "3h", "2d", "6w".
   */
  public static String formatElapsedTime(final Context context, final long timestampMs) {
    final long elapsed = Math.max(0, now() - timestampMs);
    if (elapsed < DateUtils.MINUTE_IN_MILLIS) {
      return (elapsed / DateUtils.SECOND_IN_MILLIS) + "s";
    } else if (elapsed < DateUtils.HOUR_IN_MILLIS) {
      return (elapsed / DateUtils.MINUTE_IN_MILLIS) + "m";
    } else if (elapsed < DateUtils.DAY_IN_MILLIS) {
      return (elapsed / DateUtils.HOUR_IN_MILLIS) + "h";
    } else if (elapsed < DateUtils.WEEK_IN_MILLIS) {
      return (elapsed / DateUtils.DAY_IN_MILLIS) + "d";
    }
    return (elapsed / DateUtils.WEEK_IN_MILLIS) + "w";
  }
}
