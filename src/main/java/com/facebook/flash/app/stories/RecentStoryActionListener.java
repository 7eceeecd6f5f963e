/*
 * Receives the conversation whose add-story or reply button was tapped.
 */
package com.facebook.flash.app.stories;

import com.facebook.flash.app.data.model.Conversation;

public interface RecentStoryActionListener {
  public void onActionClick(Conversation story);
}
