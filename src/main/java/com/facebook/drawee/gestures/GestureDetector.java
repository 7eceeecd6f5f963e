package com.facebook.drawee.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Detects a click: a press released within the long press timeout without moving
 * beyond the touch slop.
 */
public final class GestureDetector {
  /**
   * isCapturingGesture is true while a press is down. isClickCandidate stays true while the press
   * can still count as a click.
   */
  boolean isCapturingGesture;
  boolean isClickCandidate;
  long actionDownTime;
  float actionDownX;
  float actionDownY;
  final float singleTapSlopPx;
  ClickListener clickListener;

  private GestureDetector(Context context) {
    final ViewConfiguration configuration = ViewConfiguration.get(context);
    // Touch slop is scaled to the display. Movement strictly greater than this on either axis
    // cancels the click.
    singleTapSlopPx = configuration.getScaledTouchSlop();
    init();
  }

  public static GestureDetector newInstance(Context context) {
    return new GestureDetector(context);
  }

  public final void init() {
    clickListener = null;
    reset();
  }

  public final void reset() {
    isCapturingGesture = false;
    isClickCandidate = false;
  }

  public final void setClickListener(ClickListener listener) {
    this.clickListener = listener;
  }

  public final boolean isCapturingGesture() {
    return isCapturingGesture;
  }

  public final boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        isCapturingGesture = true;
        isClickCandidate = true;
        actionDownTime = event.getEventTime();
        actionDownX = event.getX();
        actionDownY = event.getY();
        break;
      case MotionEvent.ACTION_UP:
        isCapturingGesture = false;
        if (Math.abs(event.getX() - actionDownX) > singleTapSlopPx ||
                Math.abs(event.getY() - actionDownY) > singleTapSlopPx) {
          // Moved too much: not a click
          isClickCandidate = false;
        }
        // With a 500 ms timeout, a press of exactly 500 ms still counts as a click.
        if (isClickCandidate &&
                event.getEventTime() - actionDownTime <= ViewConfiguration.getLongPressTimeout()) {
          if (clickListener != null) {
            clickListener.onClick();
          }
        }
        isClickCandidate = false;
        break;
      case MotionEvent.ACTION_CANCEL:
        isCapturingGesture = false;
        isClickCandidate = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (Math.abs(event.getX() - actionDownX) > singleTapSlopPx ||
                Math.abs(event.getY() - actionDownY) > singleTapSlopPx) {
          // Moved too much: not a click
          isClickCandidate = false;
        }
        break;
    }
    // Returns true for every action.
    return true;
  }
}
