package com.facebook.flash.app.data;

import com.facebook.flash.app.data.model.Conversation;

/**
 * Announces a thread created by onContactAdded. It is skipped when no listener is set at run time.
 */
final class ConversationManager$5 implements Runnable {
  final ConversationManager outer;
  final Conversation thread;

  ConversationManager$5(ConversationManager conversationManager, Conversation conversation) {
    this.outer = conversationManager;
    this.thread = conversation;
  }

  @Override
  public final void run() {
    if (this.outer.listener != null) {
      this.outer.listener.onThreadAdded(this.thread);
    }
  }
}
