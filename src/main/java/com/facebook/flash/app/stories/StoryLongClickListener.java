/*
 * Receives the conversation of a long-pressed story row.
 */
package com.facebook.flash.app.stories;

import com.facebook.flash.app.data.model.Conversation;

public interface StoryLongClickListener {
  public void onStoryLongClick(Conversation story);
}
