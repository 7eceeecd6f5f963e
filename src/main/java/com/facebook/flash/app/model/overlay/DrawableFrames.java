/*
 * Overlay that paints a fixed array of drawables in index order and skips null slots, so later
 * entries draw over earlier ones. It gives its parent a null base URI and a fixed priority of
 * 1000, and getPriority returns the drawable array itself.
 */
package com.facebook.flash.app.model.overlay;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableFrames extends OverlayModel {
  private Drawable[] frames;

  public DrawableFrames(String key, String displayName, String providerKey, String category,
      String resourceKey, Drawable[] priority) {
    super(key, displayName, providerKey, category, null, resourceKey, 1000);
    frames = priority;
  }

  @Override
  public final void draw(Canvas canvas) {
    final int length = frames.length;
    for (int i = 0; i < length; i++) {
      if (frames[i] == null) {
        continue;
      }
      frames[i].draw(canvas);
    }
  }

  public final Drawable[] getPriority() {
    return frames;
  }
}
