package com.facebook.flash.app.badge;

/**
 * Told on the main thread when the friends badge count of {@link BadgeCounts} changes.
 */
public interface FriendsBadgeListener {
  void onFriendsCountChanged();
}
