package com.facebook.flash.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading indicator: a ring of small sparkles that twinkle one after the other while the view
 * is shown.
 */
public class SparklesLoaderView extends View {
  private static final int SPARKLES = 8;
  private static final long CYCLE_MS = 1200;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public SparklesLoaderView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(Color.WHITE);
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    final float cx = getWidth() / 2f;
    final float cy = getHeight() / 2f;
    final float ring = Math.min(getWidth(), getHeight()) / 2f * 0.7f;
    final float dot = Math.min(getWidth(), getHeight()) / 16f;
    final float phase = (SystemClock.uptimeMillis() % CYCLE_MS) / (float) CYCLE_MS;
    for (int i = 0; i < SPARKLES; i++) {
      final double angle = 2 * Math.PI * i / SPARKLES;
      // Each sparkle is brightest when the phase passes it, then fades.
      float age = phase - i / (float) SPARKLES;
      if (age < 0) {
        age += 1f;
      }
      paint.setAlpha(Math.round(255 * (1f - age)));
      canvas.drawCircle(
          cx + (float) (ring * Math.cos(angle)),
          cy + (float) (ring * Math.sin(angle)),
          dot * (1.5f - age),
          paint);
    }
    if (getVisibility() == VISIBLE) {
      postInvalidateOnAnimation();
    }
  }
}
