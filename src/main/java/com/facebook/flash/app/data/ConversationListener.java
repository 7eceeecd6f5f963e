/*
 * Callback interface through which ConversationManager reports threads added, removed or changed,
 * new stories and full refreshes.
 */
package com.facebook.flash.app.data;

import com.facebook.flash.app.data.model.Conversation;

public interface ConversationListener {
  void onThreadAdded(Conversation thread);

  void onThreadRemoved(Conversation thread);

  void onThreadChanged(Conversation thread);

  void onStoryAdded(Conversation thread);

  void onThreadsRefreshed();
}
