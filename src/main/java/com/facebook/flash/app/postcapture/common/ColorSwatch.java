/*
 * Round palette button that fills a circle with its own fixed color and, when selected, draws a
 * ring inside that circle, taking its sizes and shared paints from its DrawingTools.
 */
package com.facebook.flash.app.postcapture.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.facebook.flash.app.view.navigation.SpringyButton;

final class ColorSwatch extends SpringyButton {
  private final int color;
  final DrawingTools tools;

  public ColorSwatch(DrawingTools tools, Context context, int color) {
    super(context);
    this.tools = tools;
    this.color = color;
    setLayerType(1, null);
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    float cx = tools.swatchSize >> 1;
    DrawingTools.fillPaint.setColor(this.color);
    // A white swatch gets a non-white ring, so the selection stays visible against its fill.
    DrawingTools.strokePaint.setColor(this.color == Color.WHITE ? -10066330 : Color.WHITE);
    canvas.drawCircle(cx, cx, tools.swatchRadius, DrawingTools.fillPaint);
    if (isSelected()) {
      canvas.drawCircle(cx, cx, tools.selectedRadius, DrawingTools.strokePaint);
    }
  }
}
