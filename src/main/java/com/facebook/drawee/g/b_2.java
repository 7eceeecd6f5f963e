package com.facebook.drawee.g;

/**
 * The callback used to indicate a click has occurred.
 */
public interface b_2 {
  /**
   * Called when a click occurs.
   */
  boolean k();
}
