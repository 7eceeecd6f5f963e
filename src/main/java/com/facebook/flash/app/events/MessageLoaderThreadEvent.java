package com.facebook.flash.app.events;

import com.facebook.flash.app.data.model.ThreadMessage;

import java.util.List;

/**
 * Threads were (re)loaded: the messages of each, one list per thread. type 0 is the stories, 1
 * the conversations.
 */
public final class MessageLoaderThreadEvent {

  public final int type;
  public final List<? extends List<ThreadMessage>> threads;

  public MessageLoaderThreadEvent(final int type, final List<? extends List<ThreadMessage>> threads) {
    this.type = type;
    this.threads = threads;
  }
}
