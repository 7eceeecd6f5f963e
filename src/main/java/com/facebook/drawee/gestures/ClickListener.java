package com.facebook.drawee.gestures;

/**
 * The callback used to indicate a click has occurred.
 */
public interface ClickListener {
  /**
   * Called when a click occurs.
   */
  boolean onClick();
}
