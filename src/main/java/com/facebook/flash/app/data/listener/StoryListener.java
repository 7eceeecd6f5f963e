package com.facebook.flash.app.data.listener;

import com.facebook.flash.app.data.model.ChatThread;
import com.facebook.flash.app.data.model.Message2;
import com.facebook.flash.app.data.model.event.CustomEventWrapper;

/**
 * Told of changes to the chat threads, to the messages in them and to their custom events (typing).
 */
public interface StoryListener {
  void onStoryAdded(ChatThread story);

  void onStoryRemoved(ChatThread story);

  void onStoryUpdated(ChatThread story);

  void onItemAdded(ChatThread story, Message2 message);

  void onItemRemoved(ChatThread story, Message2 message);

  void onItemChanged(ChatThread story, Message2 message);

  void onEventAdded(ChatThread story, CustomEventWrapper customEventWrapper);

  void onEventRemoved(ChatThread story, CustomEventWrapper customEventWrapper);
}
