package com.facebook.cameracore.camera2;

import android.hardware.camera2.CameraCharacteristics;

import com.facebook.cameracore.api.CameraFacing;

final class Camera2Utils {
  private Camera2Utils() {}

  /**
   * Clockwise rotation that turns a sensor image upright for the display rotation (an index 0 to
   * 3). The front sensor is mirrored, so the display rotation adds to its orientation. Example: a
   * back sensor at 90 with the display at index 1 (90 degrees) gives 0.
   */
  static int computeJpegOrientation(int sensorOrientation, int displayRotation, CameraFacing facing) {
    int degrees = displayRotation * 90;
    if (facing == CameraFacing.FRONT) {
      return (sensorOrientation + degrees) % 360;
    }
    return (sensorOrientation - degrees + 360) % 360;
  }

  static Integer toLensFacing(CameraFacing facing) {
    return facing == CameraFacing.FRONT
        ? CameraCharacteristics.LENS_FACING_FRONT
        : CameraCharacteristics.LENS_FACING_BACK;
  }
}
