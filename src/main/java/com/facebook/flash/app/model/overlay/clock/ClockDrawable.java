/*
 * Drawable that shows the clock's time as 24-hour HH:mm text centered on the canvas. The text is
 * formatted on the first draw and kept until updateTime is called, so the shown time changes only
 * when an owner calls updateTime and the drawable is drawn again. Whichever of draw, setAlpha or
 * setColorFilter runs first creates the paint, so they can be called in any order.
 */
package com.facebook.flash.app.model.overlay.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.facebook.flash.common.DensityUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.facebook.common.time.Clock;

final class ClockDrawable extends Drawable {
  private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");

  private final Clock clock;
  private final Context context;
  private Paint paint;
  private String timeText;

  public ClockDrawable(Context context, Clock clock) {
    this.context = context;
    this.clock = clock;
  }

  @Override
  public void draw(Canvas canvas) {
    ensurePaint();

    if (timeText == null) {
      updateTime();
    }

    // With CENTER alignment x centers the text and y is its baseline: on a 1080×1920 canvas the
    // text is centered on x 540 and sits on y 960.
    int x = canvas.getWidth() / 2;
    int y = canvas.getHeight() / 2;
    canvas.drawText(timeText, x, y, paint);
  }

  public void updateTime() {
    // The value from clock.now() goes to Date, which reads it as milliseconds since the epoch.
    timeText = timeFormat.format(new Date(clock.now()));
  }

  // The paint is built on first use: white text (-1 is 0xFFFFFFFF), a black shadow, 96dp,
  // centered.
  private void ensurePaint() {
    if (paint == null) {
      paint = new Paint();
      final int color = -1;
      paint.setColor(color);

      paint.setShadowLayer(2, 0, 0, Color.BLACK);

      final float fontSizeDp = 96;
      paint.setTextSize(DensityUtils.dpToPx(fontSizeDp));

      paint.setTextAlign(Paint.Align.CENTER);
    }
  }

  @Override
  public void setAlpha(int alpha) {
    ensurePaint();
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    ensurePaint();
    paint.setColorFilter(cf);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
