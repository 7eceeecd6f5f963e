package com.facebook.cameracore.camera.api;

import com.facebook.cameracore.api.CameraException2;

/**
 * A camera device error with its error code; the same exception as {@link CameraException2},
 * whose fromErrorCode maps Optic error codes.
 */
public class CameraDeviceException extends CameraException2 {
  public CameraDeviceException(int errorCode, String message, Throwable cause) {
    super(errorCode, message, cause);
  }

  public CameraDeviceException(int errorCode, String message) {
    super(errorCode, message);
  }
}
