/*
 * Reports the start of a video recording. Success calls setIdleState, then notifies the
 * controller's video callback if one is set. Failure is handed entirely to
 * CameraController.handleRecordingError.
 */
package com.facebook.cameracore.camera;

import com.facebook.optic.OperationCallback;

/**
 * Callback after starting the video recording session.
 */
final class VideoStartCallback implements OperationCallback {

  private final CameraController controller;

  VideoStartCallback(CameraController controller) {
    this.controller = controller;
  }

  @Override
  public final void onSuccess(Object data) {
    notifyStarted();
  }

  private void notifyStarted() {
    CameraController.setIdleState();

    if (controller.videoCallback != null) {
      controller.videoCallback.onStarted();
    }
  }

  @Override
  public final void onError(Exception error) {
    controller.handleRecordingError(error);
  }
}
