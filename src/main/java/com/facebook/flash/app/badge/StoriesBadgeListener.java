package com.facebook.flash.app.badge;

/**
 * Told on the main thread when the stories badge count of {@link BadgeCounts} changes.
 */
public interface StoriesBadgeListener {
  void onStoriesCountChanged();
}
