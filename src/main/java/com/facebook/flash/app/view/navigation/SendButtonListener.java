package com.facebook.flash.app.view.navigation;

/**
 * The shutter tapped while it acts as the send button.
 */
public interface SendButtonListener {
  void onSend();
}
