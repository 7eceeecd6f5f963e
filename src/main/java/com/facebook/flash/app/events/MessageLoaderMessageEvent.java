package com.facebook.flash.app.events;

import com.facebook.flash.app.data.model.ThreadMessage;

/**
 * A message was loaded into the app's threads: type 0 added, 1 updated, 2 removed.
 */
public final class MessageLoaderMessageEvent {

  public final int type;
  public final ThreadMessage message;

  public MessageLoaderMessageEvent(final int type, final ThreadMessage message) {
    this.type = type;
    this.message = message;
  }
}
