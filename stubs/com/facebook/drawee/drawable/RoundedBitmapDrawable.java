// Stand-in for the maker's image pipeline and drawee views (Fresco): a bitmap drawn rounded or as a circle, with
// an optional border.
package com.facebook.drawee.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public class RoundedBitmapDrawable extends BitmapDrawable implements Rounded {

  private final RoundedShape shape = new RoundedShape();
  private final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public RoundedBitmapDrawable(Resources resources, Bitmap bitmap, Paint paint) {
    super(resources, bitmap);
    if (paint != null) {
      getPaint().set(paint);
    }
    borderPaint.setStyle(Paint.Style.STROKE);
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
    Bitmap bitmap = getBitmap();
    if (!shape.isRounded() || bitmap == null) {
      super.draw(canvas);
      return;
    }
    BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    android.graphics.Matrix matrix = new android.graphics.Matrix();
    matrix.setRectToRect(new android.graphics.RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
        new android.graphics.RectF(getBounds()), android.graphics.Matrix.ScaleToFit.FILL);
    shader.setLocalMatrix(matrix);
    // When rounding, this stub draws with its own paint, so the paint given to the constructor is
    // not applied; Fresco rounds with a paint copied from the given one.
    shaderPaint.setShader(shader);
    canvas.drawPath(shape.path(getBounds(), 0), shaderPaint);
    if (shape.borderWidth > 0) {
      borderPaint.setColor(shape.borderColor);
      borderPaint.setStrokeWidth(shape.borderWidth);
      canvas.drawPath(shape.path(getBounds(), shape.borderWidth / 2f), borderPaint);
    }
  }
}
