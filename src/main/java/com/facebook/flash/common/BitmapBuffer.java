package com.facebook.flash.common;

import android.graphics.Bitmap;

/**
 * The bitmap the camera renders a taken photo into, reused from photo to photo while the size
 * stays the same, and the one being written to a file, held so it is not reused before the write
 * ends.
 */
public final class BitmapBuffer {

  private static Bitmap buffer;
  private static Bitmap held;

  private BitmapBuffer() {}

  /**
   * Makes the current buffer width by height: the existing one when it has that size and is not
   * being written to a file, else a new one.
   */
  public static synchronized void allocate(final int width, final int height) {
    if (buffer == null || buffer == held || buffer.isRecycled()
        || buffer.getWidth() != width || buffer.getHeight() != height) {
      buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
  }

  public static synchronized Bitmap current() {
    return buffer;
  }

  /** Keeps the bitmap out of reuse while it is being saved. */
  public static synchronized void hold(final Bitmap bitmap) {
    held = bitmap;
  }
}
