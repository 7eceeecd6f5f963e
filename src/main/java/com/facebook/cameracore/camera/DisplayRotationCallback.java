/*
 * Finishes a display-orientation operation by reporting to a ResultCallback, which receives null
 * on success or the exception on failure. On success, when the controller has an event logger, the
 * rotation given at construction is converted with CameraParamUtils.orientationToString and stored
 * in that logger's parameters.
 */
package com.facebook.cameracore.camera;

import com.facebook.cameracore.api.ResultCallback;
import com.facebook.cameracore.camera3.CameraParamUtils;
import com.facebook.cameracore.camera3.ParametersProvider;
import com.facebook.optic.OperationCallback;

/**
 * Callback for setting UI display orientation after camera configuration.
 * Updates the result callback and event logger with the new rotation.
 */
final class DisplayRotationCallback implements OperationCallback {

  private final CameraController controller;
  private final ResultCallback resultCallback;
  private final int rotation;

  DisplayRotationCallback(
      CameraController controller,
      ResultCallback resultCallback,
      int rotation) {
    this.controller = controller;
    this.resultCallback = resultCallback;
    this.rotation = rotation;
  }

  @Override
  public final void onSuccess(Object data) {
    applyRotation();
  }

  private void applyRotation() {
    // The result callback is notified before the logger update, so it runs even when the
    // controller has no event logger.
    resultCallback.onResult(null);

    if (controller.eventLogger != null) {
      String orientation = CameraParamUtils.orientationToString(rotation);
      controller.eventLogger.getParameters().setOrientation(orientation);
      ParametersProvider saveData = controller.eventLogger;
    }
  }

  @Override
  public final void onError(Exception error) {
    resultCallback.onError(error);
  }
}
