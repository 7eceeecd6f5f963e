/*
 * Draws the timer button's icon as a square drawable, 36 dp a side: a stroked white ring inset
 * within its bounds, with the seconds in bold white text at its centre. setCountdown replaces the
 * text and asks for a redraw. Alpha and color filter changes go to both paints alike.
 */
package com.facebook.flash.app.postcapture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.graphics.drawable.Drawable;

/**
 * The timer button's icon: a white ring with the countdown, in seconds, at its centre.
 */
final class CountdownDrawable extends Drawable {
  private static final int SIZE_DP = 36;

  private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final int size;
  /**
   * Shown until setCountdown is first called.
   */
  private String text = "5";

  CountdownDrawable(Context context) {
    final float density = context.getResources().getDisplayMetrics().density;
    // The intrinsic width and height in pixels; at density 2 this is 36 × 2 = 72.
    size = Math.round(SIZE_DP * density);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeWidth(2.5f * density);
    ringPaint.setColor(Color.WHITE);
    textPaint.setColor(Color.WHITE);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    textPaint.setTextSize(TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));
  }

  void setCountdown(int seconds) {
    text = Integer.toString(seconds);
    // Makes the host view redraw with the new digits.
    invalidateSelf();
  }

  String getText() {
    return text;
  }

  @Override
  public void draw(Canvas canvas) {
    final Rect bounds = getBounds();
    final float cx = bounds.exactCenterX();
    final float cy = bounds.exactCenterY();
    // The stroke is centred on the circle, so insetting the radius by the full stroke width keeps
    // the ring inside the bounds; for 72 px bounds and a 5 px stroke, radius = 36 − 5 = 31.
    final float radius = Math.min(bounds.width(), bounds.height()) / 2f - ringPaint.getStrokeWidth();
    canvas.drawCircle(cx, cy, radius, ringPaint);
    // The baseline is moved down by half the glyphs' height so the digits sit at the centre.
    final float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
    canvas.drawText(text, cx, baseline, textPaint);
  }

  @Override
  public int getIntrinsicWidth() {
    return size;
  }

  @Override
  public int getIntrinsicHeight() {
    return size;
  }

  @Override
  public void setAlpha(int alpha) {
    ringPaint.setAlpha(alpha);
    textPaint.setAlpha(alpha);
    invalidateSelf();
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    ringPaint.setColorFilter(colorFilter);
    textPaint.setColorFilter(colorFilter);
    invalidateSelf();
  }

  @Override
  public int getOpacity() {
    // Translucent, because the pixels outside the ring and the glyphs stay transparent.
    return PixelFormat.TRANSLUCENT;
  }
}
