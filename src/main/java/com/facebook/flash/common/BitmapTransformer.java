package com.facebook.flash.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Draws a decoded photo upright and scaled into another bitmap: the EXIF orientation is undone,
 * then the scale applied (a negative x scale mirrors it), and the result centred in the target.
 */
public final class BitmapTransformer {

  private final Bitmap source;
  private int orientation = 1;
  private float scaleX = 1f;
  private float scaleY = 1f;

  public BitmapTransformer(final Bitmap source) {
    this.source = source;
  }

  /** The EXIF orientation of the source, 1 (upright) to 8. */
  public final void setOrientation(final int orientation) {
    this.orientation = orientation;
  }

  public final void scale(final float scaleX, final float scaleY) {
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  public final void drawInto(final Bitmap target) {
    final Matrix matrix = new Matrix();
    matrix.postTranslate(-source.getWidth() / 2f, -source.getHeight() / 2f);
    switch (orientation) {
      case 2:
        matrix.postScale(-1, 1);
        break;
      case 3:
        matrix.postRotate(180);
        break;
      case 4:
        matrix.postScale(1, -1);
        break;
      case 5:
        matrix.postRotate(90);
        matrix.postScale(-1, 1);
        break;
      case 6:
        matrix.postRotate(90);
        break;
      case 7:
        matrix.postRotate(-90);
        matrix.postScale(-1, 1);
        break;
      case 8:
        matrix.postRotate(-90);
        break;
      default:
        break;
    }
    matrix.postScale(scaleX, scaleY);
    matrix.postTranslate(target.getWidth() / 2f, target.getHeight() / 2f);
    new Canvas(target).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
  }
}
