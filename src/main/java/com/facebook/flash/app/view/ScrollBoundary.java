package com.facebook.flash.app.view;

/**
 * Indicates whether an element can be scrolled further in a particular direction.
 */
public interface ScrollBoundary {
  /**
   * Returns whether the element can be scrolled forwards.
   */
  boolean canScrollForward();

  /**
   * Returns whether the element can be scrolled backwards.
   */
  boolean canScrollBackward();
}
