package com.facebook.cameracore.camera.api;

import com.facebook.cameracore.api.BooleanCallback;
import com.facebook.cameracore.api.CaptureCallback;

import java.io.File;

/**
 * The camera controller as the Camera1-based controllers name it. It is the api
 * {@link com.facebook.cameracore.api.CameraController} under other names: video recording starts
 * with takePhoto(File, CaptureCallback) and stops with reset(), and the low-light listener is the
 * auto-focus callback.
 */
public interface CameraController extends com.facebook.cameracore.api.CameraController {

  void startVideoRecording(File file, CaptureCallback callback);

  void stopVideoRecording();

  void setLowLightListener(BooleanCallback callback);

  @Override
  default void takePhoto(File outputFile, CaptureCallback callback) {
    startVideoRecording(outputFile, callback);
  }

  @Override
  default void reset() {
    stopVideoRecording();
  }

  @Override
  default void setAutoFocusCallback(BooleanCallback callback) {
    setLowLightListener(callback);
  }
}
