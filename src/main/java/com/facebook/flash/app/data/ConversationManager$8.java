package com.facebook.flash.app.data;

/**
 * Posted after a self message is read. Listeners redraw all threads.
 */
final class ConversationManager$8 implements Runnable {
  final ConversationManager outer;

  ConversationManager$8(ConversationManager conversationManager) {
    this.outer = conversationManager;
  }

  @Override
  public final void run() {
    if (this.outer.listener != null) {
      this.outer.listener.onThreadsRefreshed();
    }
  }
}
