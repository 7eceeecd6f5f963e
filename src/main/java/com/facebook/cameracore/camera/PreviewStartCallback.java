/*
 * Finishes a preview start for CameraController. Both paths first compute elapsed time from the
 * controller's open, last and capture timestamps. Success then resets the frame counters and goes
 * idle, while failure sets the error state and clears the busy flag. Either way, any pending
 * capture callback is notified once and then cleared.
 */
package com.facebook.cameracore.camera;

import com.facebook.cameracore.api.CameraException;
import com.facebook.optic.OperationCallback;

/**
 * Callback after preview starts; reports the result to the pending capture callback.
 */
final class PreviewStartCallback implements OperationCallback {

  private final CameraController controller;

  PreviewStartCallback(CameraController controller) {
    this.controller = controller;
  }

  @Override
  public final void onSuccess(Object data) {
    onPreviewStarted();
  }

  private void onPreviewStarted() {
    CameraController.elapsedMillis(controller.openStartNanos, controller.lastNanos, controller.captureStartNanos);
    CameraController.resetFrameCounters();

    CameraController.setIdleState();

    if (controller.captureCallback != null) {
      controller.captureCallback.onCaptureFinished();
      // Clearing after notifying keeps a later preview start from reporting to the same capture
      // again.
      controller.clearCaptureCallback();
    }
  }

  @Override
  public final void onError(Exception error) {
    CameraController.elapsedMillis(controller.openStartNanos, controller.lastNanos, controller.captureStartNanos);
    CameraController.setErrorState();

    CameraController.clearBusyFlag();

    if (controller.captureCallback != null) {
      controller.captureCallback.onCaptureFailed(
          new CameraException("Failed to start preview", error));
      controller.clearCaptureCallback();
    }
  }
}
