/*
 * Receives the conversation whose story row was tapped in a list.
 */
package com.facebook.flash.app.stories;

import com.facebook.flash.app.data.model.Conversation;

public interface RecentStoryClickListener {
  public void onRecentStoryClick(Conversation story);
}
