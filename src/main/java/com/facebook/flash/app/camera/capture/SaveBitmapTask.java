package com.facebook.flash.app.camera.capture;

import android.graphics.Bitmap;

import com.facebook.debug.log.Logger;
import com.facebook.flash.common.BitmapBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Runs on the load executor. Writes the bitmap to the file as a JPEG, then lets the buffer reuse
 * it.
 */
final class SaveBitmapTask implements Runnable {
  final BitmapLoader owner;
  final Bitmap bitmap;
  final File file;

  SaveBitmapTask(BitmapLoader owner, Bitmap bitmap, File file) {
    this.owner = owner;
    this.bitmap = bitmap;
    this.file = file;
  }

  @Override
  public final void run() {
    try {
      if (file.getParentFile() != null) {
        file.getParentFile().mkdirs();
      }
      OutputStream out = new FileOutputStream(file);
      try {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
      } finally {
        out.close();
      }
    } catch (IOException e) {
      Logger.error("SaveBitmapTask", "saveBitmap", e);
    } finally {
      BitmapBuffer.hold(null);
    }
  }
}
