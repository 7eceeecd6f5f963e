package com.facebook.flash.app.data;

import com.facebook.flash.omnistore.syncprotocol.Message;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.SettableFuture;

final class ConversationManager$4 implements Runnable {
  final ConversationManager outer;
  final SettableFuture result;

  ConversationManager$4(ConversationManager conversationManager, SettableFuture future) {
    this.outer = conversationManager;
    this.result = future;
  }

  @Override
  public final void run() {
    try {
      // Listeners are detached while the indexes are cleared and rebuilt, so incoming events
      // cannot route into them half way. They are reattached before the result is set.
      this.outer.contactStore.removeListener(this.outer);
      this.outer.messageStore.removeListener(this.outer);
      try {
        this.outer.threads.clear();
        this.outer.threadsByContact.clear();
        // Uses cached messages and refreshContacts, where reload uses getMessages and loadContacts.
        ImmutableList<Message> messages = this.outer.messageStore.getCachedMessages();
        this.outer.contactStore.refreshContacts();
        this.outer.addMessages(messages);
      } finally {
        this.outer.contactStore.addListener(this.outer);
        this.outer.messageStore.addListener(this.outer);
      }
      synchronized (this.outer) {
        this.result.set(ImmutableList.copyOf(this.outer.threads));
      }
    } catch (Throwable e) {
      // Any failure completes the future exceptionally. Listeners removed above are re-added
      // even when the rebuild fails.
      this.result.setException(e);
    }
  }
}
