package com.facebook.flash.app.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One sender's entry in NotificationStore, stored as JSON. Two entries are equal when they come
 * from the same sender in the same category; a repeated notification raises the count of the
 * stored entry instead of adding another.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationEntry {

  public String senderId;
  public String title;
  public int type;
  public NotificationCategory category;
  /** The Android notification id the entry is posted under. */
  public int id;
  public int count = 1;

  /** For Jackson. */
  public NotificationEntry() {
  }

  public NotificationEntry(
      String senderId, String title, int type, NotificationCategory category, int id) {
    this.senderId = senderId;
    this.title = title;
    this.type = type;
    this.category = category;
    this.id = id;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof NotificationEntry)) {
      return false;
    }
    NotificationEntry entry = (NotificationEntry) other;
    return category == entry.category
        && (senderId == null ? entry.senderId == null : senderId.equals(entry.senderId));
  }

  @Override
  public int hashCode() {
    return 31 * (senderId == null ? 0 : senderId.hashCode())
        + (category == null ? 0 : category.hashCode());
  }
}
