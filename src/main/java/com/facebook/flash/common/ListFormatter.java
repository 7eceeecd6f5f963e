package com.facebook.flash.common;

import java.util.List;

/**
 * Joins names for display: "Ann", "Ann and Bob", "Ann, Bob and Cy".
 */
public final class ListFormatter {

  private ListFormatter() {}

  public static String format(final List<?> items) {
    final StringBuilder sb = new StringBuilder();
    final int size = items.size();
    for (int i = 0; i < size; i++) {
      if (i > 0) {
        sb.append(i == size - 1 ? " and " : ", ");
      }
      sb.append(items.get(i));
    }
    return sb.toString();
  }
}
