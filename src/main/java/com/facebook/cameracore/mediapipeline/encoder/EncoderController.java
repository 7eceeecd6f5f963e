/*
 * Declares the recording lifecycle a controller exposes: attaching a CameraController, configuring
 * audio, preparing with a VideoConfig, starting output to a File with a flash mode and capture
 * callback, and stopping, with getOutput returning a RecordingPhase.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import com.facebook.cameracore.camera3.CameraStateCallback;
import com.facebook.cameracore.api.CameraController;
import com.facebook.cameracore.api.CaptureCallback;
import com.facebook.cameracore.api.FlashMode;
import com.facebook.cameracore.api.Size;

import java.io.File;

public interface EncoderController {

  RecordingPhase getOutput();

  void setOutputConfig(CameraController cameraController);

  void configureAudio(Size targetSize, CameraStateCallback callback, int flags);

  void prepare(VideoConfig spec, CameraStateCallback callback);

  void start(File outputFile, FlashMode flashMode, CaptureCallback callback);

  void stop();
}
