package com.facebook.cameracore.mediapipeline.encoder;

import com.facebook.cameracore.camera3.CameraParameters;

/**
 * Gives the encoder the camera parameters to record its events in; null when none are kept.
 */
public interface ProfileCardListener {
  CameraParameters getCameraParameters();
}
