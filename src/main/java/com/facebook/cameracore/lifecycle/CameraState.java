package com.facebook.cameracore.lifecycle;

/**
 * States of a camera as CameraLifecycleProxy tracks them. OPENING, STARTING and CLOSING are
 * transitions in flight; DESTROYED is final.
 */
final class CameraState {
  static final int CLOSED = 0;
  static final int OPENING = 1;
  static final int OPEN = 2;
  static final int STARTING = 3;
  static final int STARTED = 4;
  static final int CLOSING = 5;
  static final int DESTROYED = 6;

  private CameraState() {}
}
