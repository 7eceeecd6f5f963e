package com.facebook.flash.common;

/**
 * Wall-clock time; the same clock as Clock.now.
 */
public final class TimeUtils {

  private TimeUtils() {}

  public static long now() {
    return Clock.now();
  }
}
