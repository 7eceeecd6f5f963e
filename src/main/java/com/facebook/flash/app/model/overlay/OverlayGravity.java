package com.facebook.flash.app.model.overlay;

import android.view.Gravity;

/**
 * Where a frame's image goes on the picture, named as its file is ("top", "bottom_50.png", ...);
 * value is the android.view.Gravity it is drawn with.
 */
public enum OverlayGravity {
  top(Gravity.TOP | Gravity.CENTER_HORIZONTAL),
  bottom(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL),
  left(Gravity.LEFT | Gravity.CENTER_VERTICAL),
  right(Gravity.RIGHT | Gravity.CENTER_VERTICAL),
  center(Gravity.CENTER),
  fill(Gravity.FILL),
  topleft(Gravity.TOP | Gravity.LEFT),
  topright(Gravity.TOP | Gravity.RIGHT),
  bottomleft(Gravity.BOTTOM | Gravity.LEFT),
  bottomright(Gravity.BOTTOM | Gravity.RIGHT);

  public final int value;

  OverlayGravity(int value) {
    this.value = value;
  }
}
