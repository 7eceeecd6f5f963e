package com.facebook.flash.app.events;

import com.facebook.flash.app.data.model.Message2;

/**
 * A message was loaded into the app's threads: type 0 added, 1 updated, 2 removed.
 */
public final class MessageLoaderMessageEvent {

  public final int type;
  public final Message2 message;

  public MessageLoaderMessageEvent(final int type, final Message2 message) {
    this.type = type;
    this.message = message;
  }
}
