// Stand-in for the maker's image pipeline and drawee views (Fresco): the top-level drawable of a hierarchy. It
// draws its current child (the placeholder, or the image once loaded) scaled to cover its bounds,
// clipped to a circle or rounded corners and bordered as the rounding params ask.
package com.facebook.drawee.generic;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

final class RootDrawable extends Drawable implements Drawable.Callback {

  private Drawable child;
  private RoundingParams roundingParams;
  private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path clip = new Path();
  private final RectF rect = new RectF();

  RootDrawable(Drawable child) {
    borderPaint.setStyle(Paint.Style.STROKE);
    setChild(child);
  }

  Drawable getChild() {
    return child;
  }

  void setChild(Drawable newChild) {
    if (child != null) {
      child.setCallback(null);
    }
    child = newChild;
    if (child != null) {
      child.setCallback(this);
    }
    invalidateSelf();
  }

  void setRoundingParams(RoundingParams params) {
    this.roundingParams = params;
    invalidateSelf();
  }

  @Override
  public void draw(Canvas canvas) {
    Rect bounds = getBounds();
    if (child == null || bounds.isEmpty()) {
      return;
    }
    int save = canvas.save();
    rect.set(bounds);
    // This stub clips for every rounding method and never reads the overlay colour or padding;
    // Fresco rounds the image itself for BITMAP_ONLY and paints the overlay colour for
    // OVERLAY_COLOR.
    if (roundingParams != null && roundingParams.getRoundAsCircle()) {
      clip.reset();
      clip.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f,
          Path.Direction.CW);
      canvas.clipPath(clip);
    } else if (roundingParams != null && hasRadii(roundingParams.getCornersRadii())) {
      clip.reset();
      clip.addRoundRect(rect, roundingParams.getCornersRadii(), Path.Direction.CW);
      canvas.clipPath(clip);
    }
    int w = child.getIntrinsicWidth();
    int h = child.getIntrinsicHeight();
    // This stub centre-crops the placeholder and the image alike; by default Fresco scales the
    // placeholder centre-inside and centre-crops only the actual image.
    if (w > 0 && h > 0) {
      // Center crop: scale to cover the bounds, keeping the aspect ratio.
      float scale = Math.max(bounds.width() / (float) w, bounds.height() / (float) h);
      canvas.translate(bounds.left + (bounds.width() - w * scale) / 2f,
          bounds.top + (bounds.height() - h * scale) / 2f);
      canvas.scale(scale, scale);
      child.setBounds(0, 0, w, h);
    } else {
      child.setBounds(bounds);
    }
    child.draw(canvas);
    canvas.restoreToCount(save);
    if (roundingParams != null && roundingParams.getBorderWidth() > 0) {
      borderPaint.setColor(roundingParams.getBorderColor());
      borderPaint.setStrokeWidth(roundingParams.getBorderWidth());
      float inset = roundingParams.getBorderWidth() / 2f;
      rect.inset(inset, inset);
      if (roundingParams.getRoundAsCircle()) {
        canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f,
            borderPaint);
      } else {
        clip.reset();
        clip.addRoundRect(rect, roundingParams.getCornersRadii(), Path.Direction.CW);
        canvas.drawPath(clip, borderPaint);
      }
    }
  }

  private static boolean hasRadii(float[] radii) {
    for (float r : radii) {
      if (r > 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setAlpha(int alpha) {
    if (child != null) {
      child.setAlpha(alpha);
    }
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    if (child != null) {
      child.setColorFilter(colorFilter);
    }
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void invalidateDrawable(Drawable who) {
    invalidateSelf();
  }

  @Override
  public void scheduleDrawable(Drawable who, Runnable what, long when) {
    scheduleSelf(what, when);
  }

  @Override
  public void unscheduleDrawable(Drawable who, Runnable what) {
    unscheduleSelf(what);
  }
}
