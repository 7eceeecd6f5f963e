// Stand-in for the maker's Optic camera library: a staged copy of the open camera's
// android.hardware.Camera.Parameters. Changes reach the camera on applyChanges.
package com.facebook.optic;

import android.hardware.Camera;

public final class CameraParameters {
  private final Camera.Parameters parameters;

  CameraParameters(Camera.Parameters parameters) {
    this.parameters = parameters;
  }

  /**
   * Sends the staged values to the camera. With strict, a rejected set throws; otherwise it is
   * dropped and the camera keeps its values.
   */
  public void applyChanges(boolean strict) {
    OpticDevice device = OpticDevice.get();
    if (!device.isOpen()) {
      if (strict) {
        throw new IllegalStateException("Camera is not open");
      }
      return;
    }
    try {
      device.camera.setParameters(parameters);
    } catch (RuntimeException e) {
      if (strict) {
        throw e;
      }
    }
  }

  public String getFocusMode() {
    return parameters.getFocusMode();
  }

  public void setFocusMode(String focusMode) {
    parameters.setFocusMode(focusMode);
  }

  public String getFlashMode() {
    return parameters.getFlashMode();
  }

  public void setFlashMode(String flashMode) {
    parameters.setFlashMode(flashMode);
  }

  public boolean isExposureCompensationSupported() {
    return parameters.getMinExposureCompensation() != 0 || parameters.getMaxExposureCompensation() != 0;
  }

  public float getExposureCompensationStep() {
    return parameters.getExposureCompensationStep();
  }

  public int getMinExposureCompensation() {
    return parameters.getMinExposureCompensation();
  }

  public int getMaxExposureCompensation() {
    return parameters.getMaxExposureCompensation();
  }

  public void setExposureCompensation(int index) {
    parameters.setExposureCompensation(index);
  }

  /** The range is {min, max} in frames per second times 1000. */
  public void setPreviewFpsRange(int[] range) {
    parameters.setPreviewFpsRange(range[0], range[1]);
  }

  public void setPictureSize(int width, int height) {
    Camera.Size size = OpticDevice.closestSize(parameters.getSupportedPictureSizes(), width, height);
    if (size != null) {
      parameters.setPictureSize(size.width, size.height);
    }
  }

  public void setPreviewSize(int width, int height) {
    Camera.Size size = OpticDevice.closestSize(parameters.getSupportedPreviewSizes(), width, height);
    if (size != null) {
      parameters.setPreviewSize(size.width, size.height);
    }
  }

  /** What the camera supports, as these parameters report it. */
  public CameraFeatures getFeatures() {
    return new CameraFeatures(parameters);
  }

  Camera.Parameters raw() {
    return parameters;
  }
}
