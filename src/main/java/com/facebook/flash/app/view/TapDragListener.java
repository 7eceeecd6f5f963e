package com.facebook.flash.app.view;

/**
 * Callbacks of a {@link TapDragDetector}. y values are the event's y in the view.
 */
public interface TapDragListener {
  /** A touch went down; returns whether it is on something that can be dragged. */
  boolean isTouchInside(float x, float y);

  /** The touch moved by dx and dy in total since it went down. */
  void onDrag(float y, float dx, float dy);

  /** The touch went up without moving past the touch slop. */
  void onTap(float x, float y);

  /** The touch went up or was cancelled. */
  void onTouchEnd(float y);
}
