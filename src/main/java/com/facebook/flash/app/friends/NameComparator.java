/*
 * Orders Friends alphabetically by displayName, ignoring case; both display names must be
 * non-null.
 */
package com.facebook.flash.app.friends;

import com.facebook.flash.app.view.list.ItemComparator;

public final class NameComparator extends ItemComparator {

  private static int compareByName(Friend left, Friend right) {
    return left.displayName.compareToIgnoreCase(right.displayName);
  }

  @Override
  public final int compare(Object left, Object right) {
    return compareByName((Friend) left, (Friend) right);
  }
}
