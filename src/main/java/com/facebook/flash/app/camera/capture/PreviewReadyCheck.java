/*
 * Answers the session's preview-state query by reading the controller's previewActive flag, which
 * startCapture clears and stopCapture sets.
 */
package com.facebook.flash.app.camera.capture;

import com.facebook.cameracore.session.PreviewStateProvider;

final class PreviewReadyCheck implements PreviewStateProvider {
  final CameraCoreController controller;

  PreviewReadyCheck(CameraCoreController owner) {
    controller = owner;
  }

  @Override
  public final boolean isPreviewActive() {
    String tag = CameraCoreController.TAG;
    Boolean.valueOf(controller.previewActive);
    return controller.previewActive;
  }
}
