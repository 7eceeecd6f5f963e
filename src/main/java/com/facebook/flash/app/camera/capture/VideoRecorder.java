/*
 * Runs one video recording at a time on top of CameraCoreController, tracked by a small state
 * machine. startRecording asks the renderer for a frame with the camera pipeline. onOpened then
 * starts recordVideo into outputPath, and onCaptureStarted moves to recording and notifies the
 * listener. A stop that arrives before capture has started is remembered as state 3 and acted on
 * in onCaptureStarted. onCaptureFinished and onCaptureFailed both return to idle and report to the
 * listener.
 */
package com.facebook.flash.app.camera.capture;

import android.os.Handler;

import com.facebook.cameracore.api.CameraDevice;
import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CaptureCallback;
import com.facebook.cameracore.camera3.CameraStateCallback;
import com.facebook.flash.app.camera.iface.ErrorListener;

import java.io.File;

final class VideoRecorder
    implements
    CaptureCallback,
    CameraStateCallback {
  final CameraCoreController cameraManager;
  private final Handler handler;
  private final Runnable stopRunnable;
  // 0 idle, 1 preparing, 2 recording, 3 stop requested
  private int state;
  private ErrorListener listener;
  private String outputPath;
  private long startTime;

  VideoRecorder(final CameraCoreController manager, byte ignored) {
    this.cameraManager = manager;
    // new Handler() binds to the constructing thread's Looper, so construction needs a thread with
    // one; the delayed stop runs on that thread.
    this.handler = new Handler();
    this.stopRunnable = new Runnable() {
      @Override
      public final void run() {
        VideoRecorder.this.cameraManager.renderer.finishCapture();
      }
    };
  }

  public final void startRecording(String outputPath, ErrorListener listener) {
    if (this.cameraManager.cameraCore == null) {
      return;
    }

    CameraDevice controller = this.cameraManager.cameraCore.getCameraDevice();
    // A missing or closed device still reports through onCaptureFailed, so the listener gets
    // onError and the state returns to 0.
    if (controller == null || !controller.isOpen()) {
      this.listener = listener;
      this.outputPath = outputPath;
      onCaptureFailed(new CameraException("No camera device"));
    }
    else if (this.state != 0) {
      if (listener != null) {
        listener.onError(new CameraException("Camera is idle"));
      }
    }
    else {
      this.listener = listener;
      this.outputPath = outputPath;
      // Start recording
      this.state = 1;
      this.cameraManager.renderer.requestFrameWithConfig(this.cameraManager.pipeline, this);
    }
  }

  public final void stopRecording() {
    if (this.cameraManager.cameraCore == null) {
      return;
    }

    switch (this.state) {
      // Stopping in state 0 or 3 does nothing.
      case 1: {
        this.state = 3;
        break;
      }

      case 2: {
        this.state = 3;
        finishRecording();
        break;
      }
    }
  }

  @Override
  public final void onOpened() {
    if (this.cameraManager.cameraCore == null) {
      return;
    }

    // outputPath is set only in startRecording, so this callback depends on startRecording having
    // run first.
    this.cameraManager.cameraCore.recordVideo(new File(this.outputPath), this,
        this.cameraManager.cameraHelper.getFlashMode());
  }

  @Override
  public final void onError(Throwable t) {
    onCaptureFailed(new CameraException("Prepare video failed"));
  }

  @Override
  public final void onCaptureStarted() {
    this.startTime = System.currentTimeMillis();
    if (this.state == 3) {
      finishRecording();
    }
    else {
      this.state = 2;
      if (this.listener != null) {
        this.listener.onStart();
      }
    }
  }

  private void finishRecording() {
    // Keep the recording running for at least 500ms before stopping it
    long elapsed = System.currentTimeMillis() - this.startTime;
    // For example, a stop 200 ms after capture start posts finishCapture 300 ms later.
    if (elapsed < 500) {
      this.handler.postDelayed(this.stopRunnable, (long) 500 - elapsed);
    }
    else {
      this.cameraManager.renderer.finishCapture();
    }
  }

  @Override
  public final void onCaptureFinished() {
    this.state = 0;
    if (this.listener != null) {
      this.listener.onFinish();
    }
  }

  @Override
  public final void onCaptureFailed(CameraException e) {
    this.state = 0;
    if (this.listener != null) {
      this.listener.onError(e);
    }
  }
}
