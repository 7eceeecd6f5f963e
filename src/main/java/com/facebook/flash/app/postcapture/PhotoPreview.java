/*
 * Shows a preview bitmap by passing it to a PreviewBitmapRenderer, which both stores it and paints
 * it in onDraw.
 */
package com.facebook.flash.app.postcapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.flash.common.PreviewBitmapRenderer;

/**
 * A view that draws the photo preview bitmap.
 */
public class PhotoPreview extends View {

  private final PreviewBitmapRenderer previewRenderer = new PreviewBitmapRenderer();

  public PhotoPreview(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public void setPreviewBitmap(final Bitmap preview) {
    // Repaints only when setBitmap returns true, so the renderer decides whether the new bitmap
    // counts as a change.
    if (previewRenderer.setBitmap(preview)) {
      invalidate();
    }
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    previewRenderer.draw(canvas);
  }
}
