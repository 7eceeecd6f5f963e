// Stand-in for the maker's Optic camera library: what the open camera supports, read from its
// android.hardware.Camera.Parameters.
package com.facebook.optic;

import android.hardware.Camera;

import java.util.List;

/**
 * Answers each feature query by reading the wrapped Camera.Parameters at call time; when zoom is
 * unsupported, getMaxZoom gives 0, and when video sizes are absent, getSupportedVideoSizes gives
 * the preview sizes.
 */
public final class CameraFeatures {
  private final Camera.Parameters parameters;

  CameraFeatures(Camera.Parameters parameters) {
    this.parameters = parameters;
  }

  public List<Camera.Size> getSupportedPreviewSizes() {
    return parameters.getSupportedPreviewSizes();
  }

  public List<Camera.Size> getSupportedPictureSizes() {
    return parameters.getSupportedPictureSizes();
  }

  /** Cameras without separate video sizes record at the preview sizes. */
  public List<Camera.Size> getSupportedVideoSizes() {
    List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
    return sizes != null ? sizes : parameters.getSupportedPreviewSizes();
  }

  public List<String> getSupportedFlashModes() {
    return parameters.getSupportedFlashModes();
  }

  public List<String> getSupportedFocusModes() {
    return parameters.getSupportedFocusModes();
  }

  public boolean isZoomSupported() {
    return parameters.isZoomSupported();
  }

  public int getMaxZoom() {
    return parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
  }

  public boolean isFocusAreaSupported() {
    return parameters.getMaxNumFocusAreas() > 0;
  }

  public boolean isMeteringAreaSupported() {
    return parameters.getMaxNumMeteringAreas() > 0;
  }

  public boolean isAutoFocusSupported() {
    List<String> modes = parameters.getSupportedFocusModes();
    return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
  }
}
