/*
 * Orders Conversations: equal ones compare as 0 before compareByRecency is consulted, and all
 * other pairs are ordered by compareByRecency.
 */
package com.facebook.flash.app.stories;

import com.facebook.flash.app.data.model.Conversation;
import com.facebook.flash.app.view.list.ItemComparator;

public final class RecentStoryComparator extends ItemComparator {
  private static int compareStories(Conversation v1, Conversation v2) {
    return v1.equals(v2) ? 0 : v1.compareByRecency(v2);
  }

  @Override
  public final int compare(Object v1, Object v2) {
    return compareStories((Conversation) v1, (Conversation) v2);
  }
}
