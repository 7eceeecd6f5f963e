/*
 * Receives the conversation to delete, as the test Delete button does.
 */
package com.facebook.flash.app.stories;

import com.facebook.flash.app.data.model.Conversation;

public interface StoryDeleteListener {
  public void onDelete(Conversation conversation);
}
