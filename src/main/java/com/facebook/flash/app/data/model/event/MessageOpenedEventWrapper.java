package com.facebook.flash.app.data.model.event;

import com.facebook.flash.omnistore.syncprotocol.MessageOpenedEvent;

/**
 * A message-opened event as the chat threads keep it: which message, who opened it and when.
 */
public class MessageOpenedEventWrapper {

  private final String messageId;
  private final String openedBy;
  private final long timestamp;

  public MessageOpenedEventWrapper(final MessageOpenedEvent event) {
    this.messageId = event.messageId();
    this.openedBy = event.from();
    this.timestamp = event.timestamp();
  }

  public final String getMessageId() {
    return messageId;
  }

  public final String getOpenedBy() {
    return openedBy;
  }

  public final long getTimestamp() {
    return timestamp;
  }
}
