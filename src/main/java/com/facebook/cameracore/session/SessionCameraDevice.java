/*
 * Wraps a CameraController and passes each CameraDevice call straight to it, while recording the
 * flash mode and exposure compensation from the options given to applyOptions and startPreview.
 * CameraSession reads the two recorded values back to report its flash and night modes. Each
 * recorded field keeps its last non-null value, so options that leave a field null do not clear
 * it, and nothing resets them on close, reset or release.
 */
package com.facebook.cameracore.session;

import com.facebook.cameracore.api.ActionCallback;
import com.facebook.cameracore.api.BooleanCallback;
import com.facebook.cameracore.api.CameraCapabilities;
import com.facebook.cameracore.api.CameraController;
import com.facebook.cameracore.api.CameraDevice;
import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.api.CameraOptions;
import com.facebook.cameracore.api.CaptureCallback;
import com.facebook.cameracore.api.FlashMode;
import com.facebook.cameracore.api.FrameListener;
import com.facebook.cameracore.api.PreviewConfig;
import com.facebook.cameracore.api.ResultCallback;

import java.io.File;

/**
 * The session's camera: the controller from CameraFactory, which remembers the flash mode and the
 * exposure compensation last applied to it, whoever applied them.
 */
final class SessionCameraDevice implements CameraDevice {
  private final CameraController camera;
  /**
   * Volatile, so a getter called on another thread sees the latest value written here.
   */
  private volatile FlashMode flashMode;
  /**
   * Boxed so null can mean none applied; CameraSession counts any value above 0 as night mode on
   * and 0 or below as off.
   */
  private volatile Float exposureCompensation;

  SessionCameraDevice(CameraController camera) {
    this.camera = camera;
  }

  /** Null until a flash mode is applied. */
  FlashMode getAppliedFlashMode() {
    return flashMode;
  }

  /** Null until an exposure compensation (in EV) is applied. */
  Float getAppliedExposureCompensation() {
    return exposureCompensation;
  }

  /**
   * Null options change nothing; for example, options with flashMode AUTO and exposureCompensation
   * null update only the flash mode and leave an earlier compensation of 1.0 in place.
   */
  private void remember(CameraOptions options) {
    if (options != null) {
      if (options.flashMode != null) {
        flashMode = options.flashMode;
      }
      if (options.exposureCompensation != null) {
        exposureCompensation = options.exposureCompensation;
      }
    }
  }

  @Override
  public void applyOptions(CameraOptions options) {
    camera.applyOptions(options);
    // Recorded after the controller call returns, so if applyOptions throws, the previous values
    // stay.
    remember(options);
  }

  @Override
  public void startPreview(ActionCallback callback, CameraOptions options) {
    // Recorded once the controller call returns, whatever the callback reports about the preview.
    camera.startPreview(callback, options);
    remember(options);
  }

  @Override
  public void setAutoFocusCallback(BooleanCallback callback) {
    camera.setAutoFocusCallback(callback);
  }

  @Override
  public CameraCapabilities getCapabilities() throws CameraException {
    return camera.getCapabilities();
  }

  @Override
  public void open(ActionCallback callback) {
    camera.open(callback);
  }

  @Override
  public void close() {
    camera.close();
  }

  @Override
  public void closeWithCallback(ActionCallback callback) {
    camera.closeWithCallback(callback);
  }

  @Override
  public void release() {
    // The recorded modes are kept, so the getters still answer after release.
    camera.release();
  }

  @Override
  public CameraFacing getFacing() {
    return camera.getFacing();
  }

  @Override
  public void setPreviewConfig(PreviewConfig config) {
    camera.setPreviewConfig(config);
  }

  @Override
  public void addFrameListener(FrameListener listener) {
    camera.addFrameListener(listener);
  }

  @Override
  public boolean removeFrameListener(FrameListener listener) {
    return camera.removeFrameListener(listener);
  }

  @Override
  public void takePhoto(File outputFile, CaptureCallback callback) {
    camera.takePhoto(outputFile, callback);
  }

  @Override
  public void reset() {
    camera.reset();
  }

  @Override
  public void takePhotoWithOptions(File outputFile, CaptureCallback callback, CameraOptions options) {
    // These options are not recorded, so a flash mode used for a single photo does not change
    // getAppliedFlashMode.
    camera.takePhotoWithOptions(outputFile, callback, options);
  }

  @Override
  public boolean isOpen() {
    return camera.isOpen();
  }

  @Override
  public void setDisplayRotationAsync(int displayRotation, ResultCallback<Void> callback) {
    camera.setDisplayRotationAsync(displayRotation, callback);
  }

  @Override
  public void stopPreview() {
    camera.stopPreview();
  }

  @Override
  public int getZoom() {
    return camera.getZoom();
  }

  @Override
  public int getMaxZoom() {
    return camera.getMaxZoom();
  }

  @Override
  public void setFocusPoint(float x, float y) {
    camera.setFocusPoint(x, y);
  }

  @Override
  public int getDisplayRotation() {
    return camera.getDisplayRotation();
  }

  @Override
  public void setZoom(int value) {
    camera.setZoom(value);
  }

  @Override
  public boolean isReady() {
    return camera.isReady();
  }
}
