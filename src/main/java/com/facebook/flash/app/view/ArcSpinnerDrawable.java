/*
 * Draws a spinner of two white 90-degree arcs. The outer arc turns clockwise and the inner one
 * turns the other way, each making one full turn per second. onBoundsChange sizes both arc
 * rectangles and the stroke from the bounds. While animating, draw invalidates itself, so each
 * frame computes a new angle from the time since setAnimating(true).
 */
package com.facebook.flash.app.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;

import com.facebook.flash.common.DensityUtils;

public final class ArcSpinnerDrawable extends Drawable {

  private final Paint paint;
  private final RectF outerBounds;
  private final RectF innerBounds;
  private long startTime;
  private float angle;
  private boolean animating;

  public ArcSpinnerDrawable() {
    super();

    paint = new Paint();
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.STROKE);
    paint.setAntiAlias(true);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setPathEffect(new CornerPathEffect(90));
    outerBounds = new RectF();
    innerBounds = new RectF();
    setAnimating(true);
  }

  @Override
  public void draw(final Canvas canvas) {
    canvas.drawArc(outerBounds, angle, 90, false, paint);
    canvas.drawArc(innerBounds, -angle, 90, false, paint);
    if (animating) {
      long diff = AnimationUtils.currentAnimationTimeMillis() - startTime;
      long duration = 1000L;
      // The remainder keeps the phase within one second; e.g. diff 1250 ms gives 250 / 1000 * 360
      // = 90 degrees.
      angle = (diff % duration) / (float) duration * 360;
      // Keep redrawing while animating.
      invalidateSelf();
    }
  }

  public void setAnimating(final boolean start) {
    animating = start;
    if (animating) {
      // Resetting the start time makes the next frame begin near 0 degrees; passing false freezes
      // the arcs at the last angle.
      startTime = AnimationUtils.currentAnimationTimeMillis();
      invalidateSelf();
    }
  }

  @Override
  public void setAlpha(final int alpha) {
  }

  @Override
  public void setColorFilter(final ColorFilter cf) {
  }

  @Override
  public int getOpacity() {
    return 0;
  }

  @Override
  protected void onBoundsChange(final Rect bounds) {
    // size is the radius of the largest centered square; bounds of 200 by 100 give 50.
    int size = Math.min(bounds.width(), bounds.height()) / 2;
    int centerX = bounds.centerX();
    int centerY = bounds.centerY();

    // The stroke is a quarter of the radius, capped at 6dp; a radius of 50 gives 12 unless 6dp is
    // smaller.
    int strokeWidth = Math.min(size / 4, DensityUtils.dpToPx(6));
    int strokeHalf = strokeWidth / 2;
    int strokeDouble = strokeWidth + strokeWidth;
    paint.setStrokeWidth(strokeWidth);
    outerBounds.set(centerX - size, centerY - size, centerX + size, centerY + size);
    // A stroke straddles its path, so insetting by half its width keeps the outer stroke inside
    // the bounds.
    outerBounds.inset(strokeHalf, strokeHalf);
    innerBounds.set(outerBounds);
    // Insetting two widths per side leaves a gap of one stroke width between the two arcs.
    innerBounds.inset(strokeDouble, strokeDouble);
  }
}
