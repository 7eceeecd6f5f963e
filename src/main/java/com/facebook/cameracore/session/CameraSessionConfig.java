package com.facebook.cameracore.session;

import com.facebook.cameracore.api.Size;

/**
 * Sizes and features of a camera session. Sizes are given as the user sees them (portrait for a
 * portrait app); the session hands them to the camera and the pipeline.
 */
public final class CameraSessionConfig {
  public Size previewSize;
  public Size photoSize;
  public Size videoSize;
  public boolean enableStabilization;
  public boolean enableFaceDetection;
  public SessionMode sessionMode = SessionMode.DEFAULT;
}
