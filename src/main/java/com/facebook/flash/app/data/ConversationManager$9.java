package com.facebook.flash.app.data;

import com.facebook.flash.app.data.model.Conversation;

final class ConversationManager$9 implements Runnable {
  final ConversationManager outer;
  final Conversation thread;

  ConversationManager$9(ConversationManager conversationManager, Conversation conversation) {
    this.outer = conversationManager;
    this.thread = conversation;
  }

  @Override
  public final void run() {
    if (this.outer.listener != null) {
      // Checked at run time. An emptied thread, already dropped from both indexes, is reported
      // removed, and any other is reported changed.
      if (this.thread.hasMessages()) {
        this.outer.listener.onThreadChanged(this.thread);
      } else {
        this.outer.listener.onThreadRemoved(this.thread);
      }
    }
  }
}
