/*
 * Turns a MotionEvent stream into GestureListener calls. With one finger it reports drags measured
 * from that finger's down point. A second finger starts a gesture that reports the midpoint drag,
 * the change in finger distance and the change in angle on each move. Pointer ids tie event
 * pointers to the primary or secondary slot, and down points are rebased when a finger joins or
 * leaves. ACTION_DOWN must come first to set the primary id before moves can be matched.
 */
package com.facebook.flash.app.view;

import android.graphics.PointF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

public final class TwoFingerGestureHandler {
  /**
   * Set to -1 after a reset; that matches no real pointer id, so updatePointers ignores every
   * pointer until the next ACTION_DOWN.
   */
  private int primaryPointerId;
  private int secondaryPointerId;
  private final PointF primaryDownPoint = new PointF();
  private final PointF secondaryDownPoint = new PointF();
  private final PointF primaryPoint = new PointF();
  private final PointF secondaryPoint = new PointF();
  private GestureListener listener;
  private boolean touchInside;

  // distance between the pointers when the second one went down
  private float initialAngle;

  private boolean isGesturing;

  public TwoFingerGestureHandler(final GestureListener gestureListener) {
    this.listener = gestureListener;
  }

  public boolean getMidpoint(final PointF output) {
    output.set((primaryPoint.x + secondaryPoint.x) / 2f, (primaryPoint.y + secondaryPoint.y) / 2f);
    // The midpoint is written even when idle, but it is a two-finger center only when this returns
    // true.
    return isGesturing;
  }

  public boolean onTouchEvent(final MotionEvent event) {
    switch (MotionEventCompat.getActionMasked(event)) {
      case MotionEvent.ACTION_DOWN:
        return onPrimaryPointerDown(event);
      case MotionEvent.ACTION_POINTER_DOWN:
        return onSecondPointerDown(event);
      case MotionEvent.ACTION_MOVE:
        return onPointerMove(event);
      case MotionEvent.ACTION_POINTER_UP:
        return onSecondPointerUp(event);
      case MotionEvent.ACTION_CANCEL:
        return cancel(event, true);
      case MotionEvent.ACTION_UP:
        return onPrimaryPointerUp(event);
      default:
        return false;
    }
  }

  private boolean onSecondPointerDown(final MotionEvent event) {
    // A third finger is ignored while two are already tracked.
    if (isGesturing) {
      return false;
    }

    isGesturing = true;
    int secondPointerIndex = MotionEventCompat.getActionIndex(event);
    float secondX = MotionEventCompat.getX(event, secondPointerIndex);
    float secondY = MotionEventCompat.getY(event, secondPointerIndex);
    secondaryDownPoint.set(secondX, secondY);
    secondaryPoint.set(secondX, secondY);
    // Rebasing the primary down point here makes two-finger drag deltas start from the gesture's
    // start, not from the first touch.
    primaryDownPoint.set(primaryPoint);
    secondaryPointerId = MotionEventCompat.getPointerId(event, secondPointerIndex);

    initialAngle = distance(primaryPoint, secondaryDownPoint);
    listener.onGestureBegin();
    return true;
  }

  private boolean onSecondPointerUp(final MotionEvent event) {
    if (isGesturing) {
      int pointerIndex = MotionEventCompat.getActionIndex(event);
      int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

      // A lifting pointer that is neither tracked finger returns false and changes nothing.
      boolean primary = pointerId == primaryPointerId;
      boolean secondary = pointerId == secondaryPointerId;
      if (primary || secondary) {
        isGesturing = false;
        if (primary) {
          // When the primary finger lifts, the secondary takes over as primary, with its down
          // point reset to where it is now, so single-finger dragging goes on without a jump.
          primaryPointerId = secondaryPointerId;
          secondaryPointerId = -1;
          primaryDownPoint.set(secondaryPoint);
          primaryPoint.set(secondaryPoint);
          listener.onTouchStateChanged(false, event.getY());
        } else {
          secondaryPointerId = -1;
          primaryDownPoint.set(primaryPoint);
          listener.onGestureEnd();
        }
        return true;
      }
    }
    return false;
  }

  private boolean cancel(final MotionEvent event, final boolean fromTouch) {
    isGesturing = false;
    primaryPointerId = -1;
    secondaryPointerId = -1;
    if (fromTouch) {
      // Only ACTION_CANCEL reports onTouchEnd; a normal lift reports onTouchStateChanged from
      // onPrimaryPointerUp instead.
      listener.onTouchEnd(event.getY());
    }
    return true;
  }

  private boolean onPrimaryPointerUp(final MotionEvent event) {
    listener.onTouchStateChanged(true, event.getY());
    return cancel(event, false);
  }

  private boolean onPrimaryPointerDown(final MotionEvent event) {
    int pointerIndex = MotionEventCompat.getActionIndex(event);
    float x = MotionEventCompat.getX(event, pointerIndex);
    float y = MotionEventCompat.getY(event, pointerIndex);
    primaryDownPoint.set(x, y);
    primaryPoint.set(x, y);
    touchInside = listener.isTouchInside(x, y);
    primaryPointerId = MotionEventCompat.getPointerId(event, pointerIndex);
    return touchInside;
  }

  private boolean onPointerMove(final MotionEvent event) {
    updatePointers(event);

    if (isGesturing) {
      onTwoPointerMove(event);
      applyScale();
      applyRotation();
    } else {
      onSinglePointerMove(event);
    }
    return true;

  }

  private void onSinglePointerMove(final MotionEvent event) {
    float px = MotionEventCompat.getX(event, 0);
    float py = MotionEventCompat.getY(event, 0);
    // Offsets use the event's first pointer, measured against the primary down point.
    float dx = px - primaryDownPoint.x;
    float dy = py - primaryDownPoint.y;
    listener.onDrag(event.getY(), dx, dy);
  }

  private void onTwoPointerMove(final MotionEvent event) {
    //drag, get midpoint delta
    float downX0 = primaryDownPoint.x;
    float downY0 = primaryDownPoint.y;
    float downX1 = secondaryDownPoint.x;
    float downY1 = secondaryDownPoint.y;

    final float midpointX0 = (downX0 + downX1) / 2;
    final float midpointY0 = (downY0 + downY1) / 2;

    float moveX0 = primaryPoint.x;
    float moveY0 = primaryPoint.y;
    float moveX1 = secondaryPoint.x;
    float moveY1 = secondaryPoint.y;

    final float midpointX1 = (moveX0 + moveX1) / 2;
    final float midpointY1 = (moveY0 + moveY1) / 2;

    // Example: down points (0,0) and (100,0) give a midpoint of (50,0); fingers now at (20,10) and
    // (120,10) give (70,10), so onDrag gets dx 20 and dy 10.
    listener.onDrag(event.getY(), midpointX1 - midpointX0, midpointY1 - midpointY0);
  }

  private void applyScale() {
    // The delta is in pixels: fingers 100 px apart at the start and 150 px apart now give
    // onScale(50).
    float scaleDelta = distance(primaryPoint, secondaryPoint) - initialAngle;
    listener.onScale(scaleDelta);
  }

  private void applyRotation() {
    float initialRot = TransformUtils.angleBetween(primaryDownPoint, secondaryDownPoint);
    float currentRot = TransformUtils.angleBetween(primaryPoint, secondaryPoint);
    // angleBetween returns degrees. Primary (0,0) with the secondary down at (0,100) gives -90;
    // the secondary moved to (-100,100) gives -45, so onRotate(45).
    float rotDelta = currentRot - initialRot;
    listener.onRotate(rotDelta);
  }

  private void updatePointers(final MotionEvent event) {
    int count = event.getPointerCount();

    // Pointers are matched by id rather than by index, because indices shift as fingers go down
    // and up.
    for (int i = 0; i != count; ++i) {
      float x = MotionEventCompat.getX(event, i);
      float y = MotionEventCompat.getY(event, i);
      int id = event.getPointerId(i);

      if (id == primaryPointerId) {
        primaryPoint.set(x, y);
      } else if (id == secondaryPointerId) {
        secondaryPoint.set(x, y);
      }
    }
  }

  private static float distance(final PointF a, final PointF b) {
    float dx = a.x - b.x;
    float dy = a.y - b.y;
    float a2 = dx * dx;
    float b2 = dy * dy;
    return (float) Math.sqrt(a2 + b2);
  }
}
