package com.facebook.flash.app.data;

import com.facebook.flash.app.data.model.Conversation;

/**
 * The listener is read when this runs, not when it was scheduled. If none is set by then, this
 * does nothing.
 */
final class ConversationManager$2 implements Runnable {
  final ConversationManager outer;
  final Conversation thread;

  ConversationManager$2(ConversationManager conversationManager, Conversation conversation) {
    this.outer = conversationManager;
    this.thread = conversation;
  }

  @Override
  public final void run() {
    if (this.outer.listener != null) {
      this.outer.listener.onThreadChanged(this.thread);
    }
  }
}
