// Stand-in for a third-party keyboard watcher (shipped under the name AnalyticsImageLoader):
// while started on an activity, it tells its listener when the soft keyboard opens (1) or closes
// (0), judged by how much of the window the keyboard covers.
package com.thirdparty.analytics.image.loader.core;

import android.app.Activity;

import com.keyboard.height.detector.view.observer.KeyboardHeightObserver;
import com.keyboard.height.detector.view.observer.KeyboardHeightProvider;

public class AnalyticsImageLoader {

  /** A covered height above this many pixels counts as an open keyboard. */
  private static final int OPEN_THRESHOLD_PX = 100;

  private final KeyboardHeightProvider provider = new KeyboardHeightProvider();
  private KeyboardStateListener listener;
  private int state = -1;

  public AnalyticsImageLoader() {
    provider.setObserver(new KeyboardHeightObserver() {
      @Override
      public void setFooterTranslation(int height) {
        int newState = height > OPEN_THRESHOLD_PX ? 1 : 0;
        if (newState != state) {
          state = newState;
          if (listener != null) {
            listener.onKeyboardStateChanged(newState);
          }
        }
      }
    });
  }

  public void setListener(KeyboardStateListener listener) {
    this.listener = listener;
  }

  public void start(Activity activity) {
    state = -1;
    provider.start(activity);
  }

  public void stop() {
    provider.close();
  }
}
