/*
 * Completes a preview restart for CameraController. Success calls setIdleState and logs "stop".
 * Failure calls clearBusyFlag, logs "error" and, when the controller has a callback, reports a
 * CameraDeviceException with code 4 wrapping the cause. Success sends nothing to that callback.
 */
package com.facebook.cameracore.camera;

import com.facebook.cameracore.camera.api.CameraDeviceException;
import com.facebook.optic.OperationCallback;

/**
 * Callback for restarting the camera preview.
 * Notifies the action callback on failure.
 */
final class RestartPreviewCallback implements OperationCallback {

  private final CameraController controller;

  RestartPreviewCallback(CameraController controller) {
    this.controller = controller;
  }

  @Override
  public final void onSuccess(Object data) {
    onRestarted();
  }

  private void onRestarted() {
    CameraController.setIdleState();
    controller.logEvent("stop");
  }

  @Override
  public final void onError(Exception error) {
    CameraController.clearBusyFlag();
    error.toString();
    controller.logEvent("error");

    if (controller.callback != null) {
      controller.callback.onError(new CameraDeviceException(
          4, "Couldn't restart camera preview", error));
    }
  }
}
