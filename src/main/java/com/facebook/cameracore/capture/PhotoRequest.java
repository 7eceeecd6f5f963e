package com.facebook.cameracore.capture;

import android.view.View;

import com.facebook.cameracore.api.BitmapCaptureCallback;
import com.facebook.cameracore.api.CameraOptions;
import com.facebook.cameracore.api.Size;
import com.facebook.cameracore.mediapipeline.output.BitmapSaver;

import java.io.File;

/**
 * One photo to take. With a preview view the photo takes that view's size instead of the output
 * size; without an output file a temporary JPEG is used; without a saver the controller's own
 * saver is used. The options are the camera options of the shot.
 */
public final class PhotoRequest {
  private final BitmapCaptureCallback callback;
  private final File outputFile;
  private final Size outputSize;
  private final View previewView;
  private final BitmapSaver bitmapSaver;
  private final CameraOptions cameraOptions;

  public PhotoRequest(
      BitmapCaptureCallback callback,
      File outputFile,
      Size outputSize,
      View previewView,
      BitmapSaver bitmapSaver,
      CameraOptions cameraOptions) {
    this.callback = callback;
    this.outputFile = outputFile;
    this.outputSize = outputSize;
    this.previewView = previewView;
    this.bitmapSaver = bitmapSaver;
    this.cameraOptions = cameraOptions;
  }

  public BitmapCaptureCallback getCallback() {
    return callback;
  }

  public File getOutputFile() {
    return outputFile;
  }

  public Size getOutputSize() {
    return outputSize;
  }

  public View getPreviewView() {
    return previewView;
  }

  public BitmapSaver getBitmapSaver() {
    return bitmapSaver;
  }

  public CameraOptions getCameraOptions() {
    return cameraOptions;
  }
}
