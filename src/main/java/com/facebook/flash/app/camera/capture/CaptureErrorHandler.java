/*
 * Receives exceptions from the capture renderer and only logs them under a fixed tag; the stored
 * controller is not read here.
 */
package com.facebook.flash.app.camera.capture;

import com.facebook.cameracore.capture.CaptureExceptionListener;
import com.facebook.debug.log.Logger;

final class CaptureErrorHandler implements CaptureExceptionListener {
  final CameraCoreController controller;

  CaptureErrorHandler(CameraCoreController controller) {
    this.controller = controller;
  }

  @Override
  public final void onException(Exception exception) {
    Logger.error("CameraCoreConfig.CaptureCoordinator", "onException", exception);
  }

}
