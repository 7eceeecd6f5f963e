package com.facebook.flash.app.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tells one-finger taps from drags. A touch that stays within the touch slop is a tap; one that
 * moves further is a drag, reported with its total movement. Drags are reported only for touches
 * that went down inside a draggable item, unless dragAnywhere is set. A second finger ends the
 * one-finger gesture without a tap.
 */
public final class TapDragDetector {
  private final TapDragListener listener;
  private final boolean dragAnywhere;
  private final int touchSlop;

  private boolean active;
  private boolean touchInside;
  private boolean dragging;
  private float downX;
  private float downY;

  public TapDragDetector(
      final Context context,
      final TapDragListener listener,
      final boolean dragAnywhere) {
    this.listener = listener;
    this.dragAnywhere = dragAnywhere;
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  /**
   * Returns whether a tap or drag is being tracked, that is from the touch-down to its end.
   */
  public boolean onTouchEvent(final MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        active = true;
        dragging = false;
        downX = event.getX();
        downY = event.getY();
        touchInside = listener.isTouchInside(downX, downY);
        return true;
      case MotionEvent.ACTION_POINTER_DOWN:
        if (active) {
          active = false;
          listener.onTouchEnd(event.getY());
        }
        return false;
      case MotionEvent.ACTION_MOVE:
        if (!active) {
          return false;
        }
        final float dx = event.getX() - downX;
        final float dy = event.getY() - downY;
        if (!dragging && dx * dx + dy * dy > touchSlop * touchSlop) {
          dragging = true;
        }
        if (dragging && (touchInside || dragAnywhere)) {
          listener.onDrag(event.getY(), dx, dy);
        }
        return true;
      case MotionEvent.ACTION_UP:
        if (!active) {
          return false;
        }
        active = false;
        if (!dragging) {
          listener.onTap(event.getX(), event.getY());
        }
        listener.onTouchEnd(event.getY());
        return true;
      case MotionEvent.ACTION_CANCEL:
        if (active) {
          active = false;
          listener.onTouchEnd(event.getY());
        }
        return false;
      default:
        return active;
    }
  }
}
