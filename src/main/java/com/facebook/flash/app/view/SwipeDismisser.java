package com.facebook.flash.app.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the user swipe a view off vertically. Once a drag passes the touch slop in the
 * {@link Refreshable}'s dismiss direction the view follows the finger; released past a third of
 * its height it slides out and the Refreshable is refreshed, otherwise it slides back.
 */
public final class SwipeDismisser {
  private static final int ANIMATION_MS = 200;

  private final View view;
  private final Refreshable refreshable;
  private final int touchSlop;
  private float downY;
  private boolean dragging;

  public SwipeDismisser(final View view, final Refreshable refreshable) {
    this.view = view;
    this.refreshable = refreshable;
    touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
  }

  /**
   * Returns true once a dismissing drag has started, so the parent takes the gesture from its
   * children.
   */
  public boolean interceptTouchEvent(final MotionEvent event) {
    if (!refreshable.isDismissible()) {
      return false;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downY = event.getRawY();
        dragging = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (!dragging && directed(event.getRawY() - downY) > touchSlop) {
          dragging = true;
        }
        break;
      default:
        break;
    }
    return dragging;
  }

  public boolean handleTouchEvent(final MotionEvent event) {
    if (!refreshable.isDismissible()) {
      return false;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downY = event.getRawY();
        dragging = false;
        return true;
      case MotionEvent.ACTION_MOVE:
        final float distance = directed(event.getRawY() - downY);
        if (!dragging && distance > touchSlop) {
          dragging = true;
        }
        if (dragging) {
          view.setTranslationY(sign() * Math.max(0f, distance));
        }
        return dragging;
      case MotionEvent.ACTION_UP:
        if (dragging) {
          dragging = false;
          if (directed(event.getRawY() - downY) > view.getHeight() / 3f) {
            view.animate()
                .translationY(sign() * view.getHeight())
                .setDuration(ANIMATION_MS)
                .withEndAction(new Runnable() {
                  @Override
                  public void run() {
                    refreshable.refresh();
                  }
                });
          } else {
            view.animate().translationY(0f).setDuration(ANIMATION_MS);
          }
          return true;
        }
        return false;
      case MotionEvent.ACTION_CANCEL:
        if (dragging) {
          dragging = false;
          view.animate().translationY(0f).setDuration(ANIMATION_MS);
          return true;
        }
        return false;
      default:
        return dragging;
    }
  }

  private int sign() {
    return refreshable.getDismissDirection() == 1 ? -1 : 1;
  }

  /** The distance moved in the dismiss direction. */
  private float directed(final float dy) {
    return sign() * dy;
  }
}
