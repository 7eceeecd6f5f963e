package com.facebook.cameracore.camera;

import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CaptureCallback;

/**
 * The video callback of one recording, as the Optic callbacks report to it: started, finished or
 * failed, each passed on to the caller's CaptureCallback.
 */
final class RecordingCallback {
  private final CaptureCallback callback;

  RecordingCallback(CaptureCallback callback) {
    this.callback = callback;
  }

  final void onStarted() {
    callback.onCaptureStarted();
  }

  final void onSuccess() {
    callback.onCaptureFinished();
  }

  final void onError(CameraException error) {
    callback.onCaptureFailed(error);
  }
}
