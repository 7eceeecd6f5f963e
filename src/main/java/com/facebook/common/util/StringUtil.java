package com.facebook.common.util;

import java.util.Locale;

/**
 * String helpers for text that may be absent: null and empty are treated alike.
 */
public final class StringUtil {

  private StringUtil() {}

  public static boolean isNullOrEmpty(final CharSequence text) {
    return text == null || text.length() == 0;
  }

  /**
   * The parts' string forms with the separator between them; an empty collection gives "".
   */
  public static String join(final String separator, final Iterable<?> parts) {
    final StringBuilder joined = new StringBuilder();
    boolean first = true;
    for (final Object part : parts) {
      if (!first) {
        joined.append(separator);
      }
      joined.append(part);
      first = false;
    }
    return joined.toString();
  }

  /**
   * Formats with the root locale, so digits and separators do not change with the device
   * language.
   */
  public static String format(final String format, final Object... args) {
    return String.format(Locale.ROOT, format, args);
  }
}
