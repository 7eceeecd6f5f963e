package com.facebook.flash.app.data;

import com.facebook.flash.app.data.model.Conversation;
import com.facebook.flash.app.data.model.ThreadMessage;

final class ConversationManager$7 implements Runnable {
  final ConversationManager outer;
  final Conversation thread;
  final ThreadMessage message;

  ConversationManager$7(
      ConversationManager conversationManager, ThreadMessage messageItem, Conversation conversation) {
    this.outer = conversationManager;
    this.message = messageItem;
    this.thread = conversation;
  }

  @Override
  public final void run() {
    if (this.outer.listener != null) {
      // Stories are checked first. Group threads then get a full refresh instead of a per-thread
      // event.
      if (ConversationManager.isStoryMessage(this.message)) {
        this.outer.listener.onStoryAdded(this.thread);
      } else if (this.thread.isGroup()) {
        String tag = ConversationManager.TAG;
        this.outer.listener.onThreadsRefreshed();
      } else if (this.thread.getMessageCount() == 1) {
        String tag = ConversationManager.TAG;
        this.outer.listener.onThreadAdded(this.thread);
      } else {
        String tag = ConversationManager.TAG;
        this.outer.listener.onThreadChanged(this.thread);
      }
    }
  }
}
