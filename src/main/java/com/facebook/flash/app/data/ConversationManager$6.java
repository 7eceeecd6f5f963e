package com.facebook.flash.app.data;

import com.facebook.flash.app.data.model.Conversation;

/**
 * Announces a thread removed with its contact. The thread is already gone from both indexes when
 * this runs.
 */
final class ConversationManager$6 implements Runnable {
  final ConversationManager outer;
  final Conversation thread;

  ConversationManager$6(ConversationManager conversationManager, Conversation conversation) {
    this.outer = conversationManager;
    this.thread = conversation;
  }

  @Override
  public final void run() {
    if (this.outer.listener != null) {
      this.outer.listener.onThreadRemoved(this.thread);
    }
  }
}
