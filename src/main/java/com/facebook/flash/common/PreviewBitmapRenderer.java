package com.facebook.flash.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Draws a preview bitmap to fill a canvas, cropping what overflows and keeping the aspect ratio.
 */
public final class PreviewBitmapRenderer {

  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
  private final Matrix matrix = new Matrix();
  private Bitmap bitmap;

  /** Returns true when the bitmap changed, so the view must redraw. */
  public final boolean setBitmap(final Bitmap bitmap) {
    if (this.bitmap == bitmap) {
      return false;
    }
    this.bitmap = bitmap;
    return true;
  }

  public final void draw(final Canvas canvas) {
    if (bitmap == null || bitmap.isRecycled()) {
      return;
    }
    final float scale = Math.max(
        (float) canvas.getWidth() / bitmap.getWidth(),
        (float) canvas.getHeight() / bitmap.getHeight());
    matrix.reset();
    matrix.postScale(scale, scale);
    matrix.postTranslate(
        (canvas.getWidth() - bitmap.getWidth() * scale) / 2f,
        (canvas.getHeight() - bitmap.getHeight() * scale) / 2f);
    canvas.drawBitmap(bitmap, matrix, paint);
  }
}
