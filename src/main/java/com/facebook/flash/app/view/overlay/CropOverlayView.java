/*
 * Fills the view with a translucent black everywhere except the largest circle centred in it,
 * rebuilding the path on each size change and filling it on every draw.
 */
package com.facebook.flash.app.view.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims everything outside the centred circle that a profile picture is cropped to.
 */
public class CropOverlayView extends View {
  private static final int DIM_COLOR = 0x99000000;

  private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path outside = new Path();

  public CropOverlayView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    dimPaint.setColor(DIM_COLOR);
    dimPaint.setStyle(Paint.Style.FILL);
  }

  @Override
  protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
    outside.reset();
    // With EVEN_ODD, the circle lies inside both contours and becomes an unfilled hole.
    outside.setFillType(Path.FillType.EVEN_ODD);
    outside.addRect(0, 0, w, h, Path.Direction.CW);
    // Radius is half the shorter side, e.g. 400x600 gives radius 200 centred at (200, 300),
    // touching the left and right edges.
    outside.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    canvas.drawPath(outside, dimPaint);
  }
}
