package com.facebook.flash.app.inbox;

/**
 * Sort key, a wrapper for model objects that orders them within a rank.
 */
public interface SortKey extends Comparable<SortKey> {

  /**
   * Get the rank of the current key
   */
  int getRank();
  
  /**
   * Retrieves the timestamp of the current item.
   */
  long getTimestamp();

  /**
   * Stable id of the row shown for this key.
   */
  long getId();
}
