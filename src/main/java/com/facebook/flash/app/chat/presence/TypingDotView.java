package com.facebook.flash.app.chat.presence;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * One of the three typing dots: a filled circle that swells and brightens while the typing cycle
 * is inside its range. The cycle is 3000 ms, as PresenceListItemView's animator, and each frame
 * of that animator rebinds the item, which redraws the dots.
 */
public class TypingDotView extends View {
  private static final long CYCLE_MS = 3000L;
  private static final int IDLE_ALPHA = 90;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float startFraction;
  private float endFraction = 1f;
  private int color;

  public TypingDotView(Context context) {
    this(context, null);
  }

  public TypingDotView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setStyle(Paint.Style.FILL);
  }

  /** The part of the cycle, from 0 to 1, in which this dot is lit. */
  public final void setAnimationRange(float startFraction, float endFraction) {
    this.startFraction = startFraction;
    this.endFraction = endFraction;
  }

  public final void setColor(int color) {
    this.color = color;
    paint.setColor(color);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float phase = (AnimationUtils.currentAnimationTimeMillis() % CYCLE_MS) / (float) CYCLE_MS;
    // 0 outside the range, rising to 1 in its middle and back to 0 at its end.
    float lit = 0f;
    if (phase >= startFraction && phase <= endFraction && endFraction > startFraction) {
      lit = (float) Math.sin(Math.PI * (phase - startFraction) / (endFraction - startFraction));
    }
    // The color's own alpha scales the result, so a transparent color draws nothing.
    paint.setAlpha((int) ((IDLE_ALPHA + (255 - IDLE_ALPHA) * lit) * Color.alpha(color) / 255f));
    float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
    float radius = maxRadius * (0.6f + 0.4f * lit);
    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
  }
}
