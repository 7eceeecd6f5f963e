// Stand-in for the maker's image pipeline and drawee views (Fresco): draws its child, then paints the area
// outside the rounded shape (or circle) with an overlay colour, so the child looks rounded on a
// background of that colour.
package com.facebook.drawee.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

public class RoundedCornersDrawable extends ForwardingDrawable implements Rounded {

  private final RoundedShape shape = new RoundedShape();
  private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public RoundedCornersDrawable(Drawable drawable) {
    super(drawable);
    borderPaint.setStyle(Paint.Style.STROKE);
  }

  public void setOverlayColor(int overlayColor) {
    overlayPaint.setColor(overlayColor);
    invalidateSelf();
  }

  @Override
  public void setCircle(boolean isCircle) {
    shape.circle = isCircle;
    invalidateSelf();
  }

  @Override
  public void setRadius(float radius) {
    float[] radii = new float[8];
    java.util.Arrays.fill(radii, radius);
    setRadii(radii);
  }

  @Override
  public void setRadii(float[] radii) {
    shape.setRadii(radii);
    invalidateSelf();
  }

  @Override
  public void setBorder(int color, float width) {
    shape.borderColor = color;
    shape.borderWidth = width;
    invalidateSelf();
  }

  @Override
  public void setPadding(float padding) {
    shape.padding = padding;
    invalidateSelf();
  }

  /**
   * This stub always paints the overlay; Fresco's version also has a clipping type that cuts the
   * child to the shape instead.
   */
  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    Path outside = shape.path(getBounds(), 0);
    outside.setFillType(Path.FillType.INVERSE_EVEN_ODD);
    int save = canvas.save();
    canvas.clipRect(getBounds());
    canvas.drawPath(outside, overlayPaint);
    canvas.restoreToCount(save);
    if (shape.borderWidth > 0) {
      borderPaint.setColor(shape.borderColor);
      borderPaint.setStrokeWidth(shape.borderWidth);
      canvas.drawPath(shape.path(getBounds(), shape.borderWidth / 2f), borderPaint);
    }
  }
}
