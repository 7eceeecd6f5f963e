/*
 * Callback for a camera operation on CameraCoreController. On success it passes the current
 * CameraDevice from cameraCore to cameraHelper.onCameraChanged, and on error it logs the throwable
 * as "<label> failed".
 */
package com.facebook.flash.app.camera.capture;

import com.facebook.cameracore.api.CameraDevice;
import com.facebook.cameracore.api.SimpleCallback;
import com.facebook.debug.log.Logger;

class CameraOpenTask extends SimpleCallback {
  final CameraCoreController manager;
  private String label;

  public CameraOpenTask(CameraCoreController manager, String label) {
    this.manager = manager;
    this.label = label;
  }

  @Override
  public void onSuccess() {
    String tag = CameraCoreController.TAG;
    // If either field is null, success does nothing.
    if (this.manager.cameraCore != null && this.manager.cameraHelper != null) {
      CameraDevice controller = this.manager.cameraCore.getCameraDevice();
      this.manager.cameraHelper.onCameraChanged(controller);
    }
  }

  @Override
  public void onError(Throwable throwable) {
    Logger.errorf(CameraCoreController.TAG, throwable, "%s failed", label);
  }
}
