package com.facebook.flash.app.data.model;

/**
 * Something the app keeps a local record of, by id: what kind of thing last happened to it, and
 * when.
 */
public abstract class ContentItem {

  private final String id;
  private final byte type;
  private final long timestamp;

  protected ContentItem(final String id, final byte type, final long timestamp) {
    this.id = id;
    this.type = type;
    this.timestamp = timestamp;
  }

  public final String getId() {
    return id;
  }

  public final byte getType() {
    return type;
  }

  public final long getTimestamp() {
    return timestamp;
  }
}
