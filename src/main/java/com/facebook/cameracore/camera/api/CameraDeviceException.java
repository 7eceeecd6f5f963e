package com.facebook.cameracore.camera.api;

import com.facebook.cameracore.api.CameraErrorCodeException;

/**
 * A camera device error with its error code; the same exception as
 * {@link CameraErrorCodeException}, whose fromErrorCode maps Optic error codes.
 */
public class CameraDeviceException extends CameraErrorCodeException {
  public CameraDeviceException(int errorCode, String message, Throwable cause) {
    super(errorCode, message, cause);
  }

  public CameraDeviceException(int errorCode, String message) {
    super(errorCode, message);
  }
}
