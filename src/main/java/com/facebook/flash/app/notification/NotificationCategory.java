package com.facebook.flash.app.notification;

/**
 * The groups NotificationStore keeps its entries in, one preference key each (the enum name).
 * MESSAGE, STORY and VIEWED_STORY merge into one notification whose Android id is the ordinal;
 * TYPING and OTHER post one notification per type.
 */
public enum NotificationCategory {
  MESSAGE,
  STORY,
  VIEWED_STORY,
  TYPING,
  OTHER
}
