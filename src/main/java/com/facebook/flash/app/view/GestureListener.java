/*
 * Callbacks from TwoFingerGestureHandler for drags, pinch distance, rotation, and gesture and
 * touch start and end.
 */
package com.facebook.flash.app.view;

public interface GestureListener {
  void onTouchStateChanged(boolean multitouch, float y);
  void onDrag(float y, float dx, float dy);
  void onRotate(float delta);
  void onScale(float delta);
  void onGestureBegin();
  void onGestureEnd();
  void onTouchEnd(float y);
  boolean isTouchInside(float x, float y);
}
