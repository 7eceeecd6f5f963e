/*
 * Clock overlay built as a one-frame DrawableFrames that holds a ClockDrawable; refresh moves its
 * shown time forward. The constructor reads the drawable back out of the frame array to keep a
 * typed reference for refresh.
 */
package com.facebook.flash.app.model.overlay.clock;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.facebook.flash.app.model.overlay.DrawableFrames;
import com.facebook.common.time.Clock;

public final class ClockOverlay extends DrawableFrames {
  private final ClockDrawable digitalClock;

  public ClockOverlay(Context context, Clock clock) {
    super(
        "digital_clock",
        "digital_clock",
        "provided",
        "default",
        "com.facebook.flash.frame/digital_clock",
        new Drawable[]{new ClockDrawable(context, clock)});
    this.digitalClock = (ClockDrawable) super.getPriority()[0];
  }

  @Override
  public final void refresh() {
    // Only the text changes here, and the new time appears the next time the overlay is drawn.
    digitalClock.updateTime();
  }
}
