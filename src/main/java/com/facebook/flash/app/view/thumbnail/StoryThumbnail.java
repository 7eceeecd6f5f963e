/*
 * Shows a bitmap through a ThumbnailDrawable that becomes the view's background. The drawable is
 * built with the cornerRadius attribute (default 0) and 2 dp converted to pixels, and setColors
 * passes gradient colors to it.
 */
package com.facebook.flash.app.view.thumbnail;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.R;
import com.facebook.flash.common.DensityUtils;

/**
 * A View that renders a {@link android.graphics.Bitmap} thumbnail as its background.
 *
 */
public class StoryThumbnail extends View {

  private ThumbnailDrawable background;
  private int startColor;
  private int endColor;

  public StoryThumbnail(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.cornerRadius});
    final int cornerRadius = a.getDimensionPixelSize(0, 0);
    a.recycle();

    background = new ThumbnailDrawable(this, cornerRadius, DensityUtils.dpToPx(2));
  }

  public void setBitmap(Bitmap bitmap) {
    background.setBitmap(bitmap);
    // The same drawable is set as the background again on every call.
    setBackground(background);
  }

  public final void setColors(final int start, final int end) {
    // Compares resource ids, not resolved colors. Both fields start at 0, so a first call with two
    // 0 ids changes nothing.
    if (startColor != start || endColor != end) {
      startColor = start;
      endColor = end;

      final int gradientStartColor = getResources().getColor(start);
      final int gradientEndColor = getResources().getColor(end);

      background.setColors(gradientStartColor, gradientEndColor);
    }
  }
}
