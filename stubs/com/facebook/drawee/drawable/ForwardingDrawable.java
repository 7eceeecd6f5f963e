// Stand-in for the maker's image pipeline and drawee views (Fresco): a drawable that draws its current child in
// its own bounds and passes state, alpha and filters on to it.
package com.facebook.drawee.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Only bounds, drawing, alpha and colour filter reach the child in this stub; Fresco's
 * ForwardingDrawable also passes on state, level and visibility.
 */
public class ForwardingDrawable extends Drawable implements DrawableParent, Drawable.Callback {

  private Drawable current;

  public ForwardingDrawable(Drawable drawable) {
    setCurrent(drawable);
  }

  /** Returns the child it replaces. */
  public Drawable setCurrent(Drawable newDrawable) {
    Drawable previous = current;
    if (previous != null) {
      previous.setCallback(null);
    }
    current = newDrawable;
    if (current != null) {
      current.setCallback(this);
      current.setBounds(getBounds());
    }
    invalidateSelf();
    return previous;
  }

  @Override
  public Drawable getCurrent() {
    return current;
  }

  @Override
  public Drawable getDrawable() {
    return current;
  }

  @Override
  public Drawable setDrawable(Drawable newDrawable) {
    return setCurrent(newDrawable);
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    if (current != null) {
      current.setBounds(bounds);
    }
  }

  @Override
  public void draw(Canvas canvas) {
    if (current != null) {
      current.draw(canvas);
    }
  }

  @Override
  public int getIntrinsicWidth() {
    return current != null ? current.getIntrinsicWidth() : -1;
  }

  @Override
  public int getIntrinsicHeight() {
    return current != null ? current.getIntrinsicHeight() : -1;
  }

  @Override
  public void setAlpha(int alpha) {
    if (current != null) {
      current.setAlpha(alpha);
    }
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    if (current != null) {
      current.setColorFilter(colorFilter);
    }
  }

  @Override
  public int getOpacity() {
    return current != null ? current.getOpacity() : PixelFormat.TRANSPARENT;
  }

  @Override
  public void invalidateDrawable(Drawable who) {
    invalidateSelf();
  }

  @Override
  public void scheduleDrawable(Drawable who, Runnable what, long when) {
    scheduleSelf(what, when);
  }

  @Override
  public void unscheduleDrawable(Drawable who, Runnable what) {
    unscheduleSelf(what);
  }
}
