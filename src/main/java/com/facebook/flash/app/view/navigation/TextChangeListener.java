package com.facebook.flash.app.view.navigation;

/**
 * Receives the text of a {@link SearchBarView} after every change.
 */
public interface TextChangeListener {
  void onTextChanged(String newText);
}
