// Stand-in for the string helpers of the maker's realtime (rti) common library.
package com.facebook.rti.common.util;

import java.util.Locale;

public final class StringUtils {

  private StringUtils() {}

  public static boolean isEmpty(CharSequence s) {
    return s == null || s.length() == 0;
  }

  /** Formats with the US locale, so numbers read the same on every device. */
  public static String format(String format, Object... args) {
    return String.format(Locale.US, format, args);
  }

  /** Null becomes the empty string; line breaks become spaces so a value stays on one line. */
  public static String sanitize(String s) {
    if (s == null) {
      return "";
    }
    return s.replace('\n', ' ').replace('\r', ' ');
  }
}
