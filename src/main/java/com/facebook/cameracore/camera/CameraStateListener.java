/*
 * Forwards each of the four Optic state callbacks (setting change, camera change, reset and size
 * change) to CameraController.notifyCameraChanged, passing only the CameraFeatures. The old and
 * new settings and the new width and height are dropped, so the controller handles every kind of
 * event the same way.
 */
package com.facebook.cameracore.camera;

import com.facebook.optic.CameraFeatures;
import com.facebook.optic.CameraSetting;
import com.facebook.optic.StateChangeListener;

/**
 * Listener implementing all Optic camera state callbacks; each one
 * notifies the controller that the camera changed.
 */
final class CameraStateListener implements StateChangeListener {

  private final CameraController controller;

  CameraStateListener(CameraController controller) {
    this.controller = controller;
  }

  @Override
  public final void onSettingChanged(CameraFeatures features, CameraSetting oldSetting, CameraSetting newSetting) {
    controller.notifyCameraChanged(features);
  }

  @Override
  public final void onCameraChanged(CameraFeatures features) {
    controller.notifyCameraChanged(features);
  }

  @Override
  public final void onCameraReset(CameraFeatures features) {
    controller.notifyCameraChanged(features);
  }

  @Override
  public final void onSizeChanged(CameraFeatures features, int width, int height) {
    controller.notifyCameraChanged(features);
  }
}
