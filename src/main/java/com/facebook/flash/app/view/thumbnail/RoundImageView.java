/*
 * Clips an ImageView's drawing to a rounded rectangle. onSizeChanged keeps the bounds rectangle at
 * the view's size, and onDraw rebuilds the path from it and clips the canvas before the image is
 * drawn.
 */
package com.facebook.flash.app.view.thumbnail;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.R;

public class RoundImageView extends ImageView {

  private final int cornerRadius;
  private Path path;
  private RectF bounds;

  public RoundImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.cornerRadius});
    // Radius comes from the cornerRadius attribute in pixels, falling back to 20 px when it is not
    // set.
    cornerRadius = a.getDimensionPixelSize(0, 20);
    a.recycle();
    path = new Path();
    // The size is usually still zero here; onSizeChanged supplies the real width and height.
    bounds = new RectF(0, 0, getWidth(), getHeight());
  }

  @Override
  protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
    bounds.right = w;
    bounds.bottom = h;
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    path.reset();
    path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    // The clip must be set before super.onDraw, so the image is drawn only inside the rounded
    // path.
    canvas.clipPath(path);
    super.onDraw(canvas);
  }
}
