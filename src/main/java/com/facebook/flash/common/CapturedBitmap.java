package com.facebook.flash.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A photo picked or taken, becoming the capture CaptureState shares: it is the capture as soon as
 * it is made, and setRotation turns the capture upright.
 */
public final class CapturedBitmap {

  private final Bitmap bitmap;

  public CapturedBitmap(final Bitmap bitmap) {
    this.bitmap = bitmap;
    CaptureState.setCapture(bitmap);
  }

  /**
   * Turns the capture clockwise by the given degrees (0, 90, 180 or 270), as read from the
   * photo's EXIF orientation.
   */
  public final void setRotation(final int degrees) {
    if (degrees % 360 == 0) {
      CaptureState.setCapture(bitmap);
      return;
    }
    final Matrix matrix = new Matrix();
    matrix.postRotate(degrees);
    CaptureState.setCapture(Bitmap.createBitmap(
        bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
  }

  /** Makes the given bitmap the capture; null keeps the current one. */
  public final void setCaptureSource(final Bitmap captureSource) {
    if (captureSource != null) {
      CaptureState.setCapture(captureSource);
    }
  }
}
