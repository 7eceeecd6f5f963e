package com.facebook.cameracore.api;

import com.facebook.cameracore.camera.api.ExposureSettings;

/**
 * Manual exposure for the capture: the exposure values that CameraOptions.focusArea carries, and
 * that Camera2Session applies with auto exposure off. A null focusArea keeps auto exposure.
 */
public final class FocusArea extends ExposureSettings {
  public FocusArea(long frameDuration, long exposureTime, int sensitivity) {
    super(frameDuration, exposureTime, sensitivity);
  }
}
