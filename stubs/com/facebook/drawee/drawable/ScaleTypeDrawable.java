// Stand-in for the maker's image pipeline and drawee views (Fresco): fits its child into its bounds with a scale
// type, around a focus point (fractions of the child's size; the centre by default).
package com.facebook.drawee.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

public class ScaleTypeDrawable extends ForwardingDrawable {

  private final ScalingUtils.ScaleType scaleType;
  private final PointF focusPoint = new PointF(0.5f, 0.5f);
  private final Matrix matrix = new Matrix();

  public ScaleTypeDrawable(Drawable drawable, ScalingUtils.ScaleType scaleType) {
    super(drawable);
    this.scaleType = scaleType;
  }

  public void setFocusPoint(PointF focusPoint) {
    this.focusPoint.set(focusPoint);
    invalidateSelf();
  }

  @Override
  public void draw(Canvas canvas) {
    Drawable child = getCurrent();
    if (child == null) {
      return;
    }
    int w = child.getIntrinsicWidth();
    int h = child.getIntrinsicHeight();
    if (w <= 0 || h <= 0 || scaleType == null) {
      super.draw(canvas);
      return;
    }
    child.setBounds(0, 0, w, h);
    scaleType.getTransform(matrix, getBounds(), w, h, focusPoint.x, focusPoint.y);
    int save = canvas.save();
    canvas.concat(matrix);
    child.draw(canvas);
    canvas.restoreToCount(save);
  }
}
