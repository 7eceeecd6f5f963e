package com.facebook.flash.app.data;

/**
 * Posted after a self message changes. Listeners refresh all threads rather than one.
 */
final class ConversationManager$10 implements Runnable {
  final ConversationManager outer;

  ConversationManager$10(ConversationManager conversationManager) {
    this.outer = conversationManager;
  }

  @Override
  public final void run() {
    if (this.outer.listener != null) {
      this.outer.listener.onThreadsRefreshed();
    }
  }
}
