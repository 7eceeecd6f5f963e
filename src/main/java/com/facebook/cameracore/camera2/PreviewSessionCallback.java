package com.facebook.cameracore.camera2;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Build;

import com.facebook.cameracore.api.ActionCallback;
import com.facebook.cameracore.api.CameraException;

/**
 * Configuration result of a preview capture session: a configured session becomes the session's
 * current one and starts the repeating preview; a failure is reported on the main thread.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class PreviewSessionCallback extends CameraCaptureSession.StateCallback {
  private final Camera2Session session;
  private final ActionCallback callback;

  PreviewSessionCallback(Camera2Session session, ActionCallback callback) {
    this.session = session;
    this.callback = callback;
  }

  @Override
  public final void onConfigured(CameraCaptureSession captureSession) {
    // A device closed meanwhile cannot preview any more.
    if (!session.isOpen) {
      captureSession.close();
      post(new CameraException("Camera closed while the preview was configured"));
      return;
    }
    session.captureSession = captureSession;
    try {
      session.startRepeatingPreview(callback);
    } catch (Exception e) {
      post(new CameraException("Failed to start preview", e));
    }
  }

  @Override
  public final void onConfigureFailed(CameraCaptureSession captureSession) {
    post(new CameraException("Preview session configuration failed"));
  }

  private void post(final CameraException error) {
    session.backgroundThread.post(new Runnable() {
      @Override
      public void run() {
        callback.onError(error);
      }
    });
  }
}
