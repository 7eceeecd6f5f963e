/*
 * Completion callback for CameraCoreController.toggleCamera. After the base CameraOpenTask
 * handling, success and error both report the camera's current facing to the listener and save it
 * as the front-camera preference.
 */
package com.facebook.flash.app.camera.capture;

import com.facebook.flash.app.camera.iface.ToggleListener;

final class ToggleCameraCallback extends CameraOpenTask {
  final CameraCoreController owner;
  private final ToggleListener callback;

  ToggleCameraCallback(CameraCoreController owner, String message, ToggleListener callback) {
    super(owner, message);
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public final void onSuccess() {
    super.onSuccess();
    this.notifyCameraToggled();
  }

  @Override
  public final void onError(Throwable ex) {
    super.onError(ex);
    this.notifyCameraToggled();
  }

  private void notifyCameraToggled() {
    // Facing is read after the switch attempt, so after an error it reports and stores whichever
    // camera is still active.
    boolean isFrontFacing = owner.isFrontFacing();
    callback.onToggle(isFrontFacing);
    owner.settings.setFrontCameraPreferred(isFrontFacing);
  }
}
