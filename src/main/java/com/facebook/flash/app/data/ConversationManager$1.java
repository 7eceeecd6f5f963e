package com.facebook.flash.app.data;

import com.facebook.flash.app.data.callback.LoadCallback;
import com.google.common.collect.ImmutableList;

final class ConversationManager$1 implements Runnable {
  final ConversationManager outer;
  final ImmutableList threads;

  ConversationManager$1(ConversationManager conversationManager, ImmutableList convertedThreads) {
    this.outer = conversationManager;
    this.threads = convertedThreads;
  }

  @Override
  public final void run() {
    // loaded is set before draining, so a callback that calls addCallback runs at once instead of
    // being queued into the list being iterated.
    this.outer.loaded = true;
    for (LoadCallback cb : this.outer.pendingCallbacks) {
      cb.onLoaded(this.threads);
    }
    this.outer.pendingCallbacks.clear();
  }
}
