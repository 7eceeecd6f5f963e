// Stand-in for a vendor keyboard-height controller: hears the soft keyboard's height in pixels.
package com.vendor.android.ui.keyboard.height;

public interface ContactSyncListener {

  void shiftSendButton(int keyboardHeight);
}
