package com.facebook.flash.app.view;

import android.view.MotionEvent;

import com.facebook.flash.common.DensityUtils;

/**
 * Turns the touches on a reply panel into a downward swipe: moves are reported as the distance
 * below the touch-down point, and a release lower than {@link #DISMISS_DISTANCE_DP} dismisses.
 */
public final class TouchHandler {
  public static final int DISMISS_DISTANCE_DP = 100;

  private final ReplyPanelListener listener;
  private float downY;
  private boolean tracking;

  public TouchHandler(final ReplyPanelListener listener) {
    this.listener = listener;
  }

  public void handleTouch(final MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downY = event.getRawY();
        tracking = true;
        break;
      case MotionEvent.ACTION_MOVE:
        if (tracking) {
          listener.onSwipe(Math.max(0f, event.getRawY() - downY));
        }
        break;
      case MotionEvent.ACTION_UP:
        if (tracking) {
          tracking = false;
          if (event.getRawY() - downY >= DensityUtils.dpToPx(DISMISS_DISTANCE_DP)) {
            listener.onDismiss();
          } else {
            listener.onSwipeCancelled();
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        if (tracking) {
          tracking = false;
          listener.onSwipeCancelled();
        }
        break;
      default:
        break;
    }
  }
}
