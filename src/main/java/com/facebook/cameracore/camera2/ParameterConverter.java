package com.facebook.cameracore.camera2;

import android.hardware.camera2.CameraMetadata;

import com.facebook.cameracore.api.FlashMode;
import com.facebook.cameracore.api.FocusMode;

/**
 * Maps cameracore modes to Camera2 request values; null means the request keeps its value.
 */
final class ParameterConverter {
  private ParameterConverter() {}

  static Integer toAfMode(FocusMode focusMode) {
    if (focusMode == null) {
      return null;
    }
    switch (focusMode) {
      case AUTO:
        return CameraMetadata.CONTROL_AF_MODE_AUTO;
      case MACRO:
        return CameraMetadata.CONTROL_AF_MODE_MACRO;
      case EXTENDED_DOF:
        return CameraMetadata.CONTROL_AF_MODE_EDOF;
      case CONTINUOUS_PICTURE:
        return CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
      case CONTINUOUS_VIDEO:
        return CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
      default:
        return null;
    }
  }

  /**
   * FLASH_MODE only fires once or holds the torch; automatic flash is an auto-exposure mode, so
   * AUTO has no value here. The software flash lights the screen and keeps the lamp off.
   */
  static Integer toFlashMode(FlashMode flashMode) {
    if (flashMode == null) {
      return null;
    }
    switch (flashMode) {
      case OFF:
      case SOFTWARE_ON:
        return CameraMetadata.FLASH_MODE_OFF;
      case ON:
        return CameraMetadata.FLASH_MODE_SINGLE;
      case TORCH:
        return CameraMetadata.FLASH_MODE_TORCH;
      default:
        return null;
    }
  }
}
