/*
 * Copies the remaining bytes of the image's first plane into the file in a single write. The image
 * is closed in every case, and the output stream is closed whenever it was opened. The failure
 * reported is the first IOException, so a write error wins over a close error. With a null
 * callback the photo is still written, but nothing is reported.
 */
package com.facebook.cameracore.camera2;

import android.annotation.TargetApi;
import android.media.Image;
import android.os.Build;

import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CaptureCallback;

import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes a captured JPEG image to its file on the camera thread, closes the image and reports
 * the result on the main thread.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
final class ImageSaver implements Runnable {
  private final Image image;
  private final File file;
  private final BackgroundThread thread;
  private final CaptureCallback callback;

  ImageSaver(Image image, File file, BackgroundThread thread, CaptureCallback callback) {
    this.image = image;
    this.file = file;
    this.thread = thread;
    this.callback = callback;
  }

  @Override
  public final void run() {
    IOException error = null;
    FileOutputStream output = null;
    try {
      // A JPEG Image carries its compressed data in a single plane, and remaining() is that data's
      // length.
      ByteBuffer buffer = image.getPlanes()[0].getBuffer();
      byte[] bytes = new byte[buffer.remaining()];
      buffer.get(bytes);
      output = new FileOutputStream(file);
      output.write(bytes);
    } catch (IOException e) {
      error = e;
    } finally {
      // Closing here, after the copy, frees the image even when opening or writing the file
      // throws.
      image.close();
      if (output != null) {
        try {
          output.close();
        } catch (IOException e) {
          if (error == null) {
            error = e;
          }
        }
      }
    }
    // The outcome is copied to a final local so the main-thread runnable can read it.
    final IOException failure = error;
    thread.post(new Runnable() {
      @Override
      public void run() {
        if (callback == null) {
          return;
        }
        if (failure == null) {
          callback.onCaptureFinished();
        } else {
          callback.onCaptureFailed(new CameraException("Failed to save photo", failure));
        }
      }
    });
  }
}
