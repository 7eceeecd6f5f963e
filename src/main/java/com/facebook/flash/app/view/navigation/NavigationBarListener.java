package com.facebook.flash.app.view.navigation;

/**
 * Long-press callbacks of the {@link ShutterButton}, implemented by the navigation bar.
 */
public interface NavigationBarListener {
  /**
   * A long press began. Returns whether it was taken; a declined press is dropped.
   */
  boolean onLongPressStart();

  /**
   * A long press that was taken has been released.
   */
  void onLongPressEnd();
}
