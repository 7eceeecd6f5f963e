package com.facebook.flash.app.postcapture;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The mark put on media saved to the gallery: the app's name, bold and half transparent, in the
 * bottom right corner. Sizes follow the canvas, so it looks the same on any output size.
 */
final class GalleryWatermark {
  private static final String MARK = "Flash";
  /** Text height and margin as fractions of the canvas width. */
  private static final float TEXT_SIZE = 0.05f;
  private static final float MARGIN = 0.03f;

  private GalleryWatermark() {}

  static void draw(Canvas canvas) {
    // Drawn in the canvas' own pixels, whatever matrix the caller set for its views.
    canvas.save();
    canvas.setMatrix(null);
    final int width = canvas.getWidth();
    final int height = canvas.getHeight();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.WHITE);
    paint.setAlpha(0x99);
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    paint.setTextAlign(Paint.Align.RIGHT);
    paint.setTextSize(width * TEXT_SIZE);
    paint.setShadowLayer(width * 0.004f, 0, 0, 0x66000000);
    final float margin = width * MARGIN;
    canvas.drawText(MARK, width - margin, height - margin - paint.descent(), paint);
    canvas.restore();
  }
}
