/*
 * Completes a camera open request for CameraController. On success it registers the controller's
 * state listener with the CameraService and builds a CameraCapabilitiesImpl from the service's
 * features and camera info. It then records lastNanos and moves the controller to idle before
 * reporting success. Any exception on that path, including one thrown by the success callback, and
 * any failure Optic reports, goes through one error routine that reports a CameraDeviceException
 * with code 4.
 */
package com.facebook.cameracore.camera;

import android.hardware.Camera;

import com.facebook.cameracore.api.ActionCallback;
import com.facebook.cameracore.camera.api.CameraDeviceException;
import com.facebook.optic.CameraFeatures;
import com.facebook.optic.CameraService;
import com.facebook.optic.OperationCallback;

/**
 * Callback for the camera open operation. Registers the state listener
 * and captures the camera capabilities.
 */
final class OpenCameraCallback implements OperationCallback {

  private final CameraController controller;

  OpenCameraCallback(CameraController controller) {
    this.controller = controller;
  }

  @Override
  public final void onSuccess(Object data) {
    openCamera();
  }

  private void openCamera() {
    CameraService cameraOptic = CameraService.getInstance();

    try {
      cameraOptic.addStateListener(controller.stateCallback);

      final CameraFeatures f = cameraOptic.getFeatures();
      final Camera.CameraInfo i = cameraOptic.getCameraInfo();

      // A null features object is turned into an exception here, so it takes the shared error path
      // instead of failing later.
      if (f == null) {
        throw new RuntimeException("Camera returned null camera features or info");
      }

      controller.state = new CameraCapabilitiesImpl(f, i);
      controller.lastNanos = System.nanoTime();

      CameraController.setIdleState();
      CameraController.notifyOpened();

      controller.callback.onSuccess();
    } catch (Exception e) {
      handleOpenError(e, true);
    }
  }

  @Override
  public final void onError(Exception error) {
    handleOpenError(error, false);
  }

  private void handleOpenError(Exception error, boolean fromException) {
    controller.lastNanos = System.nanoTime();
    CameraController.clearBusyFlag();

    error.toString();
    controller.logCameraEvent("error");

    ActionCallback actionCallback = controller.callback;
    // Only failures thrown inside openCamera are also passed to logError; failures Optic reports
    // are logged only as the "error" event.
    if (fromException) {
      controller.logError(error.getMessage());
    }

    if (actionCallback != null) {
      actionCallback.onError(
          new CameraDeviceException(4, "Couldn't open camera", error));
    }
  }
}
