// Stand-in for a vendor keyboard-height controller, the keyboard-height detector under another
// name: while attached to an activity it reports the keyboard's height to its listener.
package com.vendor.android.ui.keyboard.height;

import android.app.Activity;

import com.keyboard.height.detector.view.observer.KeyboardHeightObserver;
import com.keyboard.height.detector.view.observer.KeyboardHeightProvider;

public class ContactSyncController {

  private final KeyboardHeightProvider provider = new KeyboardHeightProvider();

  public void setListener(final ContactSyncListener listener) {
    provider.setObserver(listener == null ? null : new KeyboardHeightObserver() {
      @Override
      public void setFooterTranslation(int keyboardHeight) {
        listener.shiftSendButton(keyboardHeight);
      }
    });
  }

  public void attach(Activity activity) {
    provider.start(activity);
  }

  public void detach() {
    provider.close();
  }
}
