// Stand-in for the maker's image pipeline and drawee views (Fresco): a solid colour filling a rounded shape or a
// circle, with an optional border.
package com.facebook.drawee.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class RoundedColorDrawable extends Drawable implements Rounded {

  private final RoundedShape shape = new RoundedShape();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public RoundedColorDrawable(int color) {
    paint.setColor(color);
    borderPaint.setStyle(Paint.Style.STROKE);
  }

  public static RoundedColorDrawable fromColorDrawable(ColorDrawable colorDrawable) {
    return new RoundedColorDrawable(colorDrawable.getColor());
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

  @Override
  public void draw(Canvas canvas) {
    canvas.drawPath(shape.path(getBounds(), 0), paint);
    if (shape.borderWidth > 0) {
      borderPaint.setColor(shape.borderColor);
      borderPaint.setStrokeWidth(shape.borderWidth);
      canvas.drawPath(shape.path(getBounds(), shape.borderWidth / 2f), borderPaint);
    }
  }

  @Override
  public void setAlpha(int alpha) {
    // Alpha here replaces the colour's own alpha; Fresco multiplies the two.
    paint.setAlpha(alpha);
    invalidateSelf();
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
    invalidateSelf();
  }

  @Override
  public int getOpacity() {
    // Fixed in this stub; Fresco works out opacity from the colour and alpha, so an opaque colour
    // reports OPAQUE.
    return PixelFormat.TRANSLUCENT;
  }
}
