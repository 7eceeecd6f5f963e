package com.facebook.flash.app.inbox;

/**
 * Sort key without a model; it ranks first and never equals another key.
 */
public final class NoneSortKey implements SortKey {

  @Override
  public int compareTo(SortKey another) {
    return 0;
  }

  @Override
  public int getRank() {
    return 0;
  }

  @Override
  public long getTimestamp() {
    // -1 marks that there is no model timestamp; ChatSortKey parses a real one.
    return -1;
  }

  @Override
  public long getId() {
    return -1;
  }

  @Override
  public boolean equals(Object other) {
    return false;
  }

  @Override
  public int hashCode() {
    return 0;
  }
}
