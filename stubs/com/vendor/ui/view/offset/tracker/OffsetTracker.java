// Stand-in for a vendor view-offset tracker, the keyboard-height detector under another name:
// it reports the keyboard's height to an OffsetObserver.
package com.vendor.ui.view.offset.tracker;

import android.app.Activity;

import com.keyboard.height.detector.view.observer.KeyboardHeightObserver;
import com.keyboard.height.detector.view.observer.KeyboardHeightProvider;

public class OffsetTracker {

  private final KeyboardHeightProvider provider = new KeyboardHeightProvider();

  public void setObserver(final OffsetObserver observer) {
    provider.setObserver(observer == null ? null : new KeyboardHeightObserver() {
      @Override
      public void setFooterTranslation(int translation) {
        observer.setFooterMode(translation);
      }
    });
  }

  public void start(Activity activity) {
    provider.start(activity);
  }

  public void stop() {
    provider.close();
  }
}
