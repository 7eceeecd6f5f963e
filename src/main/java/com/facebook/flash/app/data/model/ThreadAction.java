package com.facebook.flash.app.data.model;

/**
 * The last thing that happened in a thread: its type (syncprotocol.ActionType: 0 none, 1 the
 * user sent, 2 the user received), the type of message involved (syncprotocol.MessageType) and
 * when.
 */
public final class ThreadAction {

  private final byte type;
  private final byte contentType;
  private final long timestamp;

  public ThreadAction(final byte type, final byte contentType, final long timestamp) {
    this.type = type;
    this.contentType = contentType;
    this.timestamp = timestamp;
  }

  public byte getType() {
    return type;
  }

  public byte getContentType() {
    return contentType;
  }

  public long getTimestamp() {
    return timestamp;
  }
}
