package com.facebook.flash.app.data.model;

/**
 * The local record of a thread, kept across restarts: what the user last did in it (type 1 wrote
 * to it, 2 sent to or opened it) and when (timestamp), and the time the thread sorts by
 * (sortTimestamp).
 */
public class ItemRecord extends ContentItem {

  private final long sortTimestamp;

  public ItemRecord(final String id, final byte type, final long timestamp,
      final long sortTimestamp) {
    super(id, type, timestamp);
    this.sortTimestamp = sortTimestamp;
  }

  public final long getSortTimestamp() {
    return sortTimestamp;
  }
}
