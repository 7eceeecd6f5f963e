package com.facebook.flash.app.badge;

/**
 * Told on the main thread when the inbox badge count of {@link BadgeCounts} changes.
 */
public interface InboxBadgeListener {
  void onInboxCountChanged();
}
