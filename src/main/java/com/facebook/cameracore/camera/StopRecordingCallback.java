/*
 * Ends a video recording for CameraController. Success notifies the video callback. Failure clears
 * the busy flag, logs "error" and reports a wrapped CameraException. Both paths then release the
 * recording session and reapply the capture options, in that order.
 */
package com.facebook.cameracore.camera;

import com.facebook.cameracore.api.CameraException;
import com.facebook.optic.OperationCallback;

/**
 * Callback after stopping video recording. Releases the recording session
 * and reapplies the capture settings.
 */
final class StopRecordingCallback implements OperationCallback {

  private final CameraController controller;

  StopRecordingCallback(CameraController controller) {
    this.controller = controller;
  }

  @Override
  public final void onSuccess(Object data) {
    finishRecording();
  }

  private void finishRecording() {
    // This path does not null-check videoCallback, so it must be set before the stop is issued.
    controller.videoCallback.onSuccess();
    controller.releaseRecordingSession();
    controller.applyCaptureSettings(controller.captureOptions);
  }

  @Override
  public final void onError(Exception error) {
    CameraController.clearBusyFlag();
    error.toString();
    controller.logEvent("error");
    controller.videoCallback.onError(
        new CameraException("Failed to finish video recording", error));
    controller.releaseRecordingSession();
    controller.applyCaptureSettings(controller.captureOptions);
  }
}
