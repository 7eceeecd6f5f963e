/*
 * Defers a video recording until a flash notification arrives. The file, capture callback and
 * options are held from construction, and onShown passes them unchanged to
 * CameraController.recordToFile, so this path starts recording only once the flash reports it was
 * shown.
 */
package com.facebook.cameracore.camera;

import com.facebook.cameracore.api.CameraOptions;
import com.facebook.cameracore.api.CaptureCallback;
import com.facebook.cameracore.api.FlashCallback;

import java.io.File;

/**
 * Starts recording to the file once the flash callback fires.
 */
final class RecordOnShownCallback implements FlashCallback {
  private final CameraController controller;
  private final File file;
  private final CaptureCallback callback;
  private final CameraOptions options;

  RecordOnShownCallback(
      CameraController controller,
      File file,
      CaptureCallback callback,
      CameraOptions options) {
    this.controller = controller;
    this.file = file;
    this.callback = callback;
    this.options = options;
  }

  @Override
  public final void onShown() {
    controller.recordToFile(file, callback, options);
  }
}
