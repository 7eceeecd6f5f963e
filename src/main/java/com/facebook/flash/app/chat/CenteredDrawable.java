/*
 * Wraps another Drawable, reporting its intrinsic size and drawing it moved down so its origin
 * sits a fixed offset above the canvas's vertical midpoint.
 */
package com.facebook.flash.app.chat;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.facebook.flash.common.DensityUtils;

/**
 * Draws the wrapped drawable shifted to a fixed offset above the vertical center of the canvas.
 */
public final class CenteredDrawable
    extends Drawable {

    /**
     * Pixel value from DensityUtils.dpToPx(22), computed once when the class loads.
     */
    private static final int verticalOffset = DensityUtils.dpToPx(22);
    private final Drawable delegate;

    public CenteredDrawable(final Drawable delegate) {
      this.delegate = delegate;
    }

    @Override
    public final int getIntrinsicWidth() {
      return delegate.getIntrinsicWidth();
    }

    @Override
    public final int getIntrinsicHeight() {
      return delegate.getIntrinsicHeight();
    }

    @Override
    public final void draw(final Canvas canvas) {
      canvas.save();
      // Example: with a canvas 1000 high and an offset of 44, the origin moves down 456, and odd
      // heights round down, so 999 gives 455. The save and restore keep this shift out of later
      // drawing on the same canvas.
      canvas.translate(0, canvas.getHeight() / 2 - verticalOffset);
      delegate.draw(canvas);
      canvas.restore();
    }

    @Override
    public final void setAlpha(final int alpha) {

    }

    @Override
    public final void setColorFilter(final ColorFilter cf) {

    }

    @Override
    public final int getOpacity() {
      return PixelFormat.UNKNOWN;
    }
}
