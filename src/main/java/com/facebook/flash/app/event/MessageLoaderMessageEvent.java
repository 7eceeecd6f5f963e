package com.facebook.flash.app.event;

import com.facebook.flash.app.data.model.MessageModel;
import com.facebook.flash.omnistore.syncprotocol.Message;

/**
 * A message changed in the message cache, for the prefetcher: type 0 added, 1 updated, 2 removed.
 * message is the sync message, model the prefetcher's view of it.
 */
public final class MessageLoaderMessageEvent {

  public final int type;
  public final MessageModel model;
  public final Message message;

  public MessageLoaderMessageEvent(final int type, final MessageModel model) {
    this.type = type;
    this.model = model;
    this.message = model.getMessage();
  }
}
