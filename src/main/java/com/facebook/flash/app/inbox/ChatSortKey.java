/*
 * Wraps a ChatThread as a SortKey of rank 1, and hands ordering, equality, hashing, timestamp and
 * id to the thread.
 */
package com.facebook.flash.app.inbox;

import com.facebook.flash.app.data.model.ChatThread;

/**
 * Sort key representing a {@link ChatThread}.
 *
 */
public final class ChatSortKey implements SortKey {

  private final ChatThread model;

  public ChatSortKey(final ChatThread model) {
    this.model = model;
  }

  /**
   * Only another ChatSortKey is ordered, through ChatThread.compareWith. Any other SortKey
   * compares as 0, i.e. equal.
   */
  private int compareWith(final SortKey other) {
    return other instanceof ChatSortKey ?
        model.compareWith(((ChatSortKey) other).getModel()) : 0;
  }

  @Override
  public int getRank() {
    return 1;
  }

  @Override
  public boolean equals(Object obj) {
    // Two keys are equal when their ChatThreads are equal, which keeps equals consistent with
    // hashCode below.
    return this == obj ? true
        : obj != null && obj instanceof ChatSortKey ? model.equals(((ChatSortKey) obj).getModel())
            : false;
  }

  @Override
  public int hashCode() {
    return model.hashCode();
  }

  public ChatThread getModel() {
    return model;
  }

  @Override
  public long getTimestamp() {
    return model.getTimestamp();
  }

  @Override
  public long getId() {
    // The id is the hashCode of the thread id widened to long, so it only takes int values.
    return model.getThreadId().hashCode();
  }

  @Override
  public int compareTo(SortKey another) {
    return compareWith(another);
  }
}
