/*
 * Receives the JPEG bytes of a captured photo and writes them to the output file. The data path
 * and the error path both first stop orientation tracking and reapply the controller's capture
 * options, then report to the CaptureCallback. It calls onCaptureFinished after a successful write
 * and close, and onCaptureFailed otherwise.
 */
package com.facebook.cameracore.camera;

import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CaptureCallback;
import com.facebook.cameracore.api.FileUtils;
import com.facebook.optic.DataCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Callback for saving photo data to disk after JPEG capture.
 */
final class PhotoSaveCallback
    implements DataCallback<byte[], Integer> {

  private final CameraController controller;
  private final File file;
  private final CaptureCallback callback;

  PhotoSaveCallback(
      CameraController controller,
      File output,
      CaptureCallback callback) {
    this.controller = controller;
    this.file = output;
    this.callback = callback;
  }

  @Override
  public final void onSuccess(byte[] data) {
    saveImage(data);
  }

  private void saveImage(byte[] data) {
    controller.stopOrientationTracking();
    controller.applyCaptureSettings(controller.captureOptions);

    // An IOException from creating the parent directory, opening or writing is caught and kept
    // rather than thrown, so an I/O failure still reaches the capture callback below. The stream
    // is closed whenever it was opened.
    FileOutputStream fos = null;
    IOException error = null;
    try {
      FileUtils.ensureParentDirectory(file);

      fos = new FileOutputStream(file);
      fos.write(data, 0, data.length);
    } catch (IOException e) {
      error = e;
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          // A failed close only counts when the write itself succeeded
          if (error == null) {
            error = e;
          }
        }
      }
    }

    // Success calls setIdleState while failure calls clearBusyFlag, matching the other operation
    // callbacks.
    if (error == null) {
      CameraController.setIdleState();
      callback.onCaptureFinished();
    } else {
      CameraController.clearBusyFlag();
      callback.onCaptureFailed(new CameraException("Saving photo failed", error));
    }
  }

  @Override
  public final void onError(Exception error) {
    controller.stopOrientationTracking();
    CameraController.clearBusyFlag();

    controller.applyCaptureSettings(controller.captureOptions);

    callback.onCaptureFailed(
        new CameraException("Taking photo failed", error));
  }
}
