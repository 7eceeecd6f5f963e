// Stand-in for a vendor keyboard-height detector: while started on an activity, watches the
// layout of its window and reports how much of the window's bottom the soft keyboard covers
// whenever that changes.
package com.keyboard.height.detector.view.observer;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightProvider {

  private KeyboardHeightObserver observer;
  private View root;
  private int lastHeight = -1;
  private final Rect visible = new Rect();

  private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          measure();
        }
      };

  public void setObserver(KeyboardHeightObserver observer) {
    this.observer = observer;
  }

  public void start(Activity activity) {
    close();
    root = activity.getWindow().getDecorView();
    root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    measure();
  }

  public void close() {
    if (root != null) {
      root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
      root = null;
    }
    lastHeight = -1;
  }

  void measure() {
    if (root == null) {
      return;
    }
    root.getWindowVisibleDisplayFrame(visible);
    int height = Math.max(0, root.getHeight() - visible.bottom);
    if (height != lastHeight) {
      lastHeight = height;
      if (observer != null) {
        observer.setFooterTranslation(height);
      }
    }
  }
}
