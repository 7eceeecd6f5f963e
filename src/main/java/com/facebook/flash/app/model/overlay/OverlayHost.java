/*
 * Surface that overlays draw into: it reports its size, holds the drawee controllers and their
 * drawables by index, and redraws when invalidated.
 */
package com.facebook.flash.app.model.overlay;

import android.graphics.drawable.Drawable;

import com.google.common.collect.ImmutableList;

public interface OverlayHost {
  int getWidth();

  int getHeight();

  Drawable getDrawable(int i);

  int getNumDraweeControllers();

  void setDraweeControllers(ImmutableList<? extends com.facebook.drawee.interfaces.DraweeController> controllers);

  void invalidate();
}
