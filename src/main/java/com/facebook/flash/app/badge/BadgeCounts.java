package com.facebook.flash.app.badge;

import android.os.Handler;
import android.os.Looper;

/**
 * Unseen counts shown as badges on the navigation buttons: stories (new channel messages), inbox
 * (new direct messages) and friends (new friend requests).
 *
 * <p>Counts may be raised from any thread; each kind has one listener, which is told on the main
 * thread after its count changes. Setting a listener replaces the previous one.
 */
public class BadgeCounts {
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private int storiesCount;
  private int inboxCount;
  private int friendsCount;

  private StoriesBadgeListener storiesListener;
  private InboxBadgeListener inboxListener;
  private FriendsBadgeListener friendsListener;

  private final Runnable notifyStories = new Runnable() {
    @Override
    public void run() {
      final StoriesBadgeListener listener = storiesListener;
      if (listener != null) {
        listener.onStoriesCountChanged();
      }
    }
  };

  private final Runnable notifyInbox = new Runnable() {
    @Override
    public void run() {
      final InboxBadgeListener listener = inboxListener;
      if (listener != null) {
        listener.onInboxCountChanged();
      }
    }
  };

  private final Runnable notifyFriends = new Runnable() {
    @Override
    public void run() {
      final FriendsBadgeListener listener = friendsListener;
      if (listener != null) {
        listener.onFriendsCountChanged();
      }
    }
  };

  public synchronized int getStoriesCount() {
    return storiesCount;
  }

  public synchronized int getInboxCount() {
    return inboxCount;
  }

  public synchronized int getFriendsCount() {
    return friendsCount;
  }

  /** A new message arrived on a story channel. */
  public void incrementChannelMessages() {
    synchronized (this) {
      storiesCount++;
    }
    post(notifyStories);
  }

  /** A new direct message arrived. */
  public void incrementDirectMessages() {
    synchronized (this) {
      inboxCount++;
    }
    post(notifyInbox);
  }

  /** A new friend request arrived. */
  public void incrementFriendRequests() {
    synchronized (this) {
      friendsCount++;
    }
    post(notifyFriends);
  }

  public void clearStoriesCount() {
    synchronized (this) {
      if (storiesCount == 0) {
        return;
      }
      storiesCount = 0;
    }
    post(notifyStories);
  }

  public void clearFriendsCount() {
    synchronized (this) {
      if (friendsCount == 0) {
        return;
      }
      friendsCount = 0;
    }
    post(notifyFriends);
  }

  public void setStoriesListener(final StoriesBadgeListener listener) {
    storiesListener = listener;
  }

  public void setInboxListener(final InboxBadgeListener listener) {
    inboxListener = listener;
  }

  public void setFriendsListener(final FriendsBadgeListener listener) {
    friendsListener = listener;
  }

  private void post(final Runnable notification) {
    // Removing a pending notification first folds bursts of changes into one callback.
    mainHandler.removeCallbacks(notification);
    mainHandler.post(notification);
  }
}
