package com.facebook.flash.app.view.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A rounded thumbnail: the bitmap, scaled to cover the bounds and cropped to a rounded rectangle,
 * inside a border drawn with a gradient from the start to the end colour. Without a bitmap it
 * shows a translucent grey placeholder.
 */
public class ThumbnailDrawable extends Drawable {
  private static final int PLACEHOLDER_COLOR = 0x33FFFFFF;

  private final View owner;
  private final float cornerRadius;
  private final float borderWidth;
  private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private final Paint placeholderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF imageRect = new RectF();
  private final RectF borderRect = new RectF();
  private final Matrix shaderMatrix = new Matrix();

  private Bitmap bitmap;
  private int startColor;
  private int endColor;

  /**
   * @param owner the view that shows this drawable, redrawn on every change
   * @param cornerRadius the corner radius in pixels
   * @param borderWidth the width of the gradient border in pixels, 0 for none
   */
  public ThumbnailDrawable(final View owner, final int cornerRadius, final int borderWidth) {
    this.owner = owner;
    this.cornerRadius = cornerRadius;
    this.borderWidth = borderWidth;
    placeholderPaint.setColor(PLACEHOLDER_COLOR);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(borderWidth);
  }

  /** Shows the bitmap, or the placeholder for null. */
  public void setBitmap(final Bitmap bitmap) {
    this.bitmap = bitmap;
    bitmapPaint.setShader(bitmap == null
        ? null
        : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    updateShaders();
    changed();
  }

  /** The border gradient, from the top left to the bottom right, as colour values. */
  public void setColors(final int start, final int end) {
    startColor = start;
    endColor = end;
    updateShaders();
    changed();
  }

  @Override
  protected void onBoundsChange(final Rect bounds) {
    updateShaders();
  }

  @Override
  public void draw(final Canvas canvas) {
    final float imageRadius = Math.max(0f, cornerRadius - borderWidth);
    if (bitmap != null) {
      canvas.drawRoundRect(imageRect, imageRadius, imageRadius, bitmapPaint);
    } else {
      canvas.drawRoundRect(imageRect, imageRadius, imageRadius, placeholderPaint);
    }
    if (borderWidth > 0 && (startColor != 0 || endColor != 0)) {
      canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
    }
  }

  private void updateShaders() {
    final Rect bounds = getBounds();
    imageRect.set(bounds);
    imageRect.inset(borderWidth, borderWidth);
    borderRect.set(bounds);
    borderRect.inset(borderWidth / 2f, borderWidth / 2f);
    if (bitmap != null && imageRect.width() > 0 && imageRect.height() > 0) {
      // Centre crop: scale so the bitmap covers the image rect, then centre it.
      final float scale = Math.max(
          imageRect.width() / bitmap.getWidth(), imageRect.height() / bitmap.getHeight());
      shaderMatrix.setScale(scale, scale);
      shaderMatrix.postTranslate(
          imageRect.left + (imageRect.width() - bitmap.getWidth() * scale) / 2f,
          imageRect.top + (imageRect.height() - bitmap.getHeight() * scale) / 2f);
      bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
    }
    if (!bounds.isEmpty()) {
      borderPaint.setShader(new LinearGradient(
          bounds.left, bounds.top, bounds.right, bounds.bottom,
          startColor, endColor, Shader.TileMode.CLAMP));
    }
  }

  private void changed() {
    invalidateSelf();
    owner.invalidate();
  }

  @Override
  public void setAlpha(final int alpha) {
    bitmapPaint.setAlpha(alpha);
    borderPaint.setAlpha(alpha);
    changed();
  }

  @Override
  public void setColorFilter(final ColorFilter colorFilter) {
    bitmapPaint.setColorFilter(colorFilter);
    changed();
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
