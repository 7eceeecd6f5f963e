/*
 * Orders friends by ascending rank, and equal friends compare as 0; for example, rank 3 sorts
 * before rank 7.
 */
package com.facebook.flash.app.friends;

import com.facebook.flash.app.view.list.ItemComparator;

public final class FriendRankComparator extends ItemComparator {
  @Override
  public int compare(Object o1, Object o2) {
    return compareRank((Friend) o1, (Friend) o2);
  }

  private static int compareRank(Friend o1, Friend o2) {
    return o1.equals(o2) ? 0 : Integer.valueOf(o1.rank).compareTo(o2.rank);
  }
}
