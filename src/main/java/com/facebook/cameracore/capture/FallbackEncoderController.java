package com.facebook.cameracore.capture;

import android.os.Handler;

import com.facebook.cameracore.api.CameraController;
import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CameraOptionsBuilder;
import com.facebook.cameracore.api.CaptureCallback;
import com.facebook.cameracore.api.FlashMode;
import com.facebook.cameracore.api.Size;
import com.facebook.cameracore.camera3.CameraStateCallback;
import com.facebook.cameracore.camera3.CameraStateNotifier;
import com.facebook.cameracore.mediapipeline.encoder.EncoderController;
import com.facebook.cameracore.mediapipeline.encoder.RecordingPhase;
import com.facebook.cameracore.mediapipeline.encoder.VideoConfig;

import java.io.File;

/**
 * Records video with the camera itself (its MediaRecorder, sound included) instead of the
 * pipeline's encoders: the camera controller's takePhoto(File, CaptureCallback) starts the
 * recording and reset() stops it. A torch requested for the recording is on while it runs.
 */
final class FallbackEncoderController implements EncoderController {
  private final Handler handler;
  private CameraController camera;
  private RecordingPhase phase = RecordingPhase.STOPPED;
  private boolean torchOn;
  private boolean stopRequested;

  FallbackEncoderController(Handler handler) {
    this.handler = handler;
  }

  @Override
  public final RecordingPhase getOutput() {
    return phase;
  }

  @Override
  public final void setOutputConfig(CameraController cameraController) {
    this.camera = cameraController;
  }

  /** The camera records its own sound; there is nothing to set up but the camera. */
  @Override
  public final void configureAudio(Size targetSize, CameraStateCallback callback, int flags) {
    prepareRecording(callback);
  }

  /** The camera records at its video size; the config is not needed. */
  @Override
  public final void prepare(VideoConfig spec, CameraStateCallback callback) {
    prepareRecording(callback);
  }

  private void prepareRecording(CameraStateCallback callback) {
    if (camera == null || !camera.isOpen()) {
      CameraStateNotifier.notifyError(callback, handler, new CameraException("No open camera to record with"));
      return;
    }
    if (phase != RecordingPhase.STOPPED && phase != RecordingPhase.PREPARED) {
      CameraStateNotifier.notifyError(callback, handler, new CameraException("A recording is in progress"));
      return;
    }
    phase = RecordingPhase.PREPARED;
    CameraStateNotifier.notifyOpened(callback, handler);
  }

  @Override
  public final void start(File outputFile, FlashMode flashMode, final CaptureCallback callback) {
    if (phase != RecordingPhase.PREPARED) {
      callback.onCaptureFailed(new CameraException("Recording was not prepared"));
      return;
    }
    phase = RecordingPhase.RECORDING_STARTED;
    if (flashMode == FlashMode.TORCH) {
      camera.applyOptions(new CameraOptionsBuilder().setFlashMode(FlashMode.TORCH).build());
      torchOn = true;
    }
    try {
      camera.takePhoto(outputFile, new CaptureCallback() {
        @Override
        public void onCaptureStarted() {
          callback.onCaptureStarted();
          if (stopRequested) {
            stopRequested = false;
            camera.reset();
          } else {
            phase = RecordingPhase.RECORDING;
          }
        }

        @Override
        public void onCaptureFinished() {
          finishRecording();
          callback.onCaptureFinished();
        }

        @Override
        public void onCaptureFailed(CameraException error) {
          finishRecording();
          callback.onCaptureFailed(error);
        }
      });
    } catch (RuntimeException e) {
      finishRecording();
      callback.onCaptureFailed(new CameraException("Failed to start recording", e));
    }
  }

  /**
   * Stops a recording in progress; one that has not started yet stops as soon as it starts. A
   * prepared recording is dropped.
   */
  @Override
  public final void stop() {
    if (phase == RecordingPhase.RECORDING) {
      phase = RecordingPhase.STOP_STARTED;
      camera.reset();
    } else if (phase == RecordingPhase.RECORDING_STARTED) {
      phase = RecordingPhase.STOP_STARTED;
      stopRequested = true;
    } else if (phase == RecordingPhase.PREPARED) {
      phase = RecordingPhase.STOPPED;
    }
  }

  private void finishRecording() {
    phase = RecordingPhase.STOPPED;
    stopRequested = false;
    if (torchOn) {
      torchOn = false;
      if (camera.isOpen()) {
        camera.applyOptions(new CameraOptionsBuilder().setFlashMode(FlashMode.OFF).build());
      }
    }
  }
}
