package com.facebook.flash.app.view;

/**
 * Hook asking the implementer to refresh itself; a {@link SwipeDismisser} also asks it whether,
 * and in which direction, it may be swiped away.
 */
public interface Refreshable {
  void refresh();

  /** Whether a swipe may dismiss it. */
  boolean isDismissible();

  /** 0 to dismiss by swiping down, 1 by swiping up. */
  int getDismissDirection();
}
