package com.facebook.common.stringformat;

import java.util.Locale;

/**
 * String formatting that does not depend on the device locale, for SQL, file names and logs.
 */
public final class StringFormatUtil {

  private StringFormatUtil() {}

  /** String.format in the root locale, so digits and separators are always ASCII. */
  public static String formatStrLocaleSafe(String format, Object... args) {
    return String.format(Locale.ROOT, format, args);
  }

  /**
   * A byte count for people to read, in the largest unit that keeps it at least 1: 512 gives
   * "512 B", 2048 gives "2.0 KB", 5242880 gives "5.0 MB".
   */
  public static String formatBytes(long bytes) {
    if (bytes < 1024) {
      return bytes + " B";
    }
    String[] units = {"KB", "MB", "GB", "TB"};
    double value = bytes;
    int unit = -1;
    while (value >= 1024 && unit < units.length - 1) {
      value /= 1024;
      unit++;
    }
    return String.format(Locale.ROOT, "%.1f %s", value, units[unit]);
  }
}
