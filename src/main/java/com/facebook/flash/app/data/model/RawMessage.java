package com.facebook.flash.app.data.model;

/**
 * A message as it arrives over the realtime connection, before it is read: its type (0 is a
 * custom event, whose content is a CustomEventWrapper) and its content.
 */
public class RawMessage {

  private final int type;
  private final Object content;

  public RawMessage(final int type, final Object content) {
    this.type = type;
    this.content = content;
  }

  public final int getType() {
    return type;
  }

  public final Object getContent() {
    return content;
  }
}
