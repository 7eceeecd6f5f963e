package com.facebook.cameracore.capture;

/**
 * States of a CaptureController: captures are taken only while RESUMED; RELEASED is final.
 */
final class CaptureState {
  static final int RESUMED = 0;
  static final int PAUSED = 1;
  static final int RELEASED = 2;

  private CaptureState() {}
}
