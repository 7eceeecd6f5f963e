/*
 * Completes a camera close request for CameraController. On success it calls
 * CameraController.setIdleState, logs a "stop" camera event and notifies the optional
 * ActionCallback. On failure it calls clearBusyFlag instead, logs "error" and passes the exception
 * to that callback.
 */
package com.facebook.cameracore.camera;

import com.facebook.cameracore.api.ActionCallback;
import com.facebook.optic.OperationCallback;

/**
 * Callback for close operation. Notifies the action callback
 * on success or failure.
 */
final class CloseCallback implements OperationCallback {

  private final CameraController controller;
  private final String reason;
  /**
   * May be null; both paths then skip the notification.
   */
  private final ActionCallback callback;

  CloseCallback(
      CameraController controller,
      String reason,
      ActionCallback callback) {
    this.controller = controller;
    this.reason = reason;
    this.callback = callback;
  }

  @Override
  public final void onSuccess(Object data) {
    onClosed();
  }

  private void onClosed() {
    CameraController.setIdleState();
    controller.logCameraEvent("stop");

    if (callback != null) {
      callback.onSuccess();
    }
  }

  @Override
  public final void onError(Exception error) {
    CameraController.clearBusyFlag();
    error.toString();
    controller.logCameraEvent("error");

    if (callback != null) {
      callback.onError(error);
    }
  }
}
