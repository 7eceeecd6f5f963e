/*
 * Orders Friends by lastActionTimestamp, newest first. It returns 0 for Friends with the same
 * userId, even when their timestamps differ.
 */
package com.facebook.flash.app.friends;

import com.facebook.flash.app.view.list.ItemComparator;

public final class RecencyComparator extends ItemComparator {

  private static int compareByTimestamp(Friend left, Friend right) {
    if (left.equals(right)) {
      return 0;
    }

    // Newer comes first.
    return Long.valueOf(right.lastActionTimestamp).compareTo(left.lastActionTimestamp);
  }

  @Override
  public final int compare(Object left, Object right) {
    return compareByTimestamp((Friend) left, (Friend) right);
  }
}
