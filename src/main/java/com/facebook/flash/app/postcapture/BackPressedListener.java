package com.facebook.flash.app.postcapture;

/**
 * Told when the back key is pressed while a text item has the keyboard.
 */
public interface BackPressedListener {
  void onBackPressed();
}
