package com.facebook.flash.app.data.listener;

import com.facebook.flash.app.data.model.ChatThread;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.data.model.event.CustomEventWrapper;

/**
 * Told of changes to the chat threads, to the messages in them and to their custom events (typing).
 */
public interface StoryListener {
  void onStoryAdded(ChatThread story);

  void onStoryRemoved(ChatThread story);

  void onStoryUpdated(ChatThread story);

  void onItemAdded(ChatThread story, ThreadMessage message);

  void onItemRemoved(ChatThread story, ThreadMessage message);

  void onItemChanged(ChatThread story, ThreadMessage message);

  void onEventAdded(ChatThread story, CustomEventWrapper customEventWrapper);

  void onEventRemoved(ChatThread story, CustomEventWrapper customEventWrapper);
}
