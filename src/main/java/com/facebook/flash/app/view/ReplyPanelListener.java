package com.facebook.flash.app.view;

/**
 * Callbacks of a {@link TouchHandler} swiping a reply panel down.
 */
public interface ReplyPanelListener {
  /** The finger moved the panel y pixels down from where it started. */
  void onSwipe(float y);

  /** The panel was swiped far enough to dismiss it. */
  void onDismiss();

  /** The swipe ended before the dismiss distance. */
  void onSwipeCancelled();
}
