package com.facebook.cameracore.camera;

import com.facebook.cameracore.camera.api.CameraDeviceException;
import com.facebook.optic.ErrorCallback;

/**
 * Listener for camera errors reported by Optic.
 */
final class CameraErrorListener implements ErrorCallback {

  private final CameraController controller;

  CameraErrorListener(CameraController controller) {
    this.controller = controller;
  }

  @Override
  public final void onError(int errorCode, String errorMessage) {
    // When no controller callback is set, the error is dropped without notice.
    if (controller.callback != null) {
      // Convert the optic error code to our public CameraDeviceException
      controller.callback.onError(CameraDeviceException.fromErrorCode(errorCode, errorMessage));
    }
  }
}
