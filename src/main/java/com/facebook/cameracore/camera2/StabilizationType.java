package com.facebook.cameracore.camera2;

/**
 * Stabilization a Camera2 device offers; optical wins when both are available.
 */
final class StabilizationType {
  static final int NONE = 0;
  static final int OPTICAL = 1;
  static final int VIDEO = 2;

  private StabilizationType() {}
}
