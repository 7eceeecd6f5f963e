package com.facebook.flash.app.inbox;

/**
 * Sort key of the friends section, the add-friends prompt; it ranks after every thread, and there
 * is one such section, so all of these keys are equal.
 */
public final class FriendsSortKey implements SortKey {

  @Override
  public int compareTo(SortKey another) {
    return 0;
  }

  @Override
  public int getRank() {
    return 2;
  }

  @Override
  public long getTimestamp() {
    return -1;
  }

  @Override
  public long getId() {
    return -2;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof FriendsSortKey;
  }

  @Override
  public int hashCode() {
    return 2;
  }
}
