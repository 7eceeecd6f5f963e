package com.facebook.flash.app.view.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.facebook.flash.app.view.tooltip.TooltipHolder;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

/**
 * Shared show, hide and attention animations for bars, buttons and overlays.
 *
 * <p>Hiding fades a view out and leaves it INVISIBLE, so the layout around it does not move;
 * showing makes it VISIBLE and fades it back in. Every method accepts a null view and then does
 * nothing, except that an end action still runs.
 */
public final class BarVisibility {

  /** Duration of the show and hide animations, in ms. */
  public static final int DURATION = 220;

  private static final float SHRUNK_SCALE = 0.5f;
  private static final long PULSE_DURATION = 600;
  private static final long BOUNCE_DURATION = 500;

  private BarVisibility() {
  }

  public static void show(final View view) {
    showWithAlpha(view, 1f);
  }

  public static void hide(final View view) {
    hide(view, null);
  }

  /**
   * Fades the view out; it becomes INVISIBLE and endAction runs once the fade ends.
   */
  public static void hide(final View view, final Runnable endAction) {
    if (view == null) {
      runIfSet(endAction);
      return;
    }
    view.animate().cancel();
    if (view.getVisibility() != View.VISIBLE) {
      runIfSet(endAction);
      return;
    }
    view.animate()
        .alpha(0f)
        .setDuration(DURATION)
        .withEndAction(new Runnable() {
          @Override
          public void run() {
            view.setVisibility(View.INVISIBLE);
            runIfSet(endAction);
          }
        });
  }

  /**
   * Makes the view visible and fades it to the given alpha, 1 being fully opaque.
   */
  public static void showWithAlpha(final View view, final float alpha) {
    if (view == null) {
      return;
    }
    view.animate().cancel();
    if (view.getVisibility() != View.VISIBLE) {
      view.setAlpha(0f);
      view.setVisibility(View.VISIBLE);
    }
    view.animate().alpha(alpha).setDuration(DURATION);
  }

  public static void show(final TooltipHolder tooltip) {
    if (tooltip != null) {
      show(tooltip.getView());
    }
  }

  public static void hide(final TooltipHolder tooltip) {
    if (tooltip != null) {
      hide(tooltip.getView());
    }
  }

  /**
   * Grows the view from half size while fading it in.
   */
  public static void animateIn(final View view) {
    if (view == null) {
      return;
    }
    view.animate().cancel();
    if (view.getVisibility() != View.VISIBLE) {
      view.setAlpha(0f);
      view.setScaleX(SHRUNK_SCALE);
      view.setScaleY(SHRUNK_SCALE);
      view.setVisibility(View.VISIBLE);
    }
    view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(DURATION);
  }

  /**
   * Shrinks the view to half size while fading it out, then runs endAction.
   */
  public static void animateOut(final View view, final Runnable endAction) {
    if (view == null) {
      runIfSet(endAction);
      return;
    }
    view.animate().cancel();
    view.animate()
        .alpha(0f)
        .scaleX(SHRUNK_SCALE)
        .scaleY(SHRUNK_SCALE)
        .setDuration(DURATION)
        .withEndAction(new Runnable() {
          @Override
          public void run() {
            view.setVisibility(View.INVISIBLE);
            runIfSet(endAction);
          }
        });
  }

  /**
   * Slides the view in from below its bottom edge, or out below it, then runs endAction.
   */
  public static void setVisible(final View view, final boolean visible, final Runnable endAction) {
    if (visible) {
      showOverlay(view);
      if (view == null) {
        runIfSet(endAction);
      } else if (endAction != null) {
        view.animate().withEndAction(endAction);
      }
    } else {
      hideOverlay(view, endAction);
    }
  }

  /**
   * Shows or hides the view, fading when animate is true and switching at once otherwise.
   */
  public static void setVisible(final boolean visible, final boolean animate, final View view) {
    if (view == null) {
      return;
    }
    if (animate) {
      if (visible) {
        show(view);
      } else {
        hide(view);
      }
    } else {
      view.animate().cancel();
      view.setAlpha(visible ? 1f : 0f);
      view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * Slides the overlay up from below its bottom edge.
   */
  public static void showOverlay(final View overlay) {
    if (overlay == null) {
      return;
    }
    overlay.animate().cancel();
    overlay.setVisibility(View.VISIBLE);
    overlay.setAlpha(1f);
    overlay.setTranslationY(overlayDistance(overlay));
    overlay.animate()
        .translationY(0f)
        .setInterpolator(new AccelerateDecelerateInterpolator())
        .setDuration(DURATION);
  }

  /**
   * Slides the overlay down below its bottom edge; it becomes INVISIBLE and endAction runs.
   */
  public static void hideOverlay(final View overlay, final Runnable endAction) {
    if (overlay == null) {
      runIfSet(endAction);
      return;
    }
    overlay.animate().cancel();
    overlay.animate()
        .translationY(overlayDistance(overlay))
        .setInterpolator(new AccelerateDecelerateInterpolator())
        .setDuration(DURATION)
        .withEndAction(new Runnable() {
          @Override
          public void run() {
            overlay.setVisibility(View.INVISIBLE);
            runIfSet(endAction);
          }
        });
  }

  /**
   * Turns a caret or expand button half a turn, so it points the other way after each call.
   */
  public static void update(final View caret) {
    if (caret == null) {
      return;
    }
    final float target = caret.getRotation() >= 90f ? 0f : 180f;
    caret.animate().cancel();
    caret.animate().rotation(target).setDuration(DURATION);
  }

  /**
   * Starts a pulse that fades the view down and up until clearAnimation is called on it.
   */
  public static void startAnimation(final View view) {
    if (view == null) {
      return;
    }
    final AlphaAnimation pulse = new AlphaAnimation(1f, 0.3f);
    pulse.setDuration(PULSE_DURATION);
    pulse.setRepeatMode(Animation.REVERSE);
    pulse.setRepeatCount(Animation.INFINITE);
    view.startAnimation(pulse);
  }

  /**
   * Moves the view by offset pixels vertically and back, again and again, until clearAnimation
   * is called on it. A negative offset bounces upwards.
   */
  public static void animateBounce(final View view, final float offset) {
    if (view == null) {
      return;
    }
    final TranslateAnimation bounce = new TranslateAnimation(0f, 0f, 0f, offset);
    bounce.setDuration(BOUNCE_DURATION);
    bounce.setInterpolator(new AccelerateDecelerateInterpolator());
    bounce.setRepeatMode(Animation.REVERSE);
    bounce.setRepeatCount(Animation.INFINITE);
    view.startAnimation(bounce);
  }

  /**
   * A spring at rest at 1, for press feedback: set its end value to the wanted scale and apply its
   * current value in a listener.
   */
  public static Spring createSpring() {
    final Spring spring = SpringSystem.create().createSpring();
    spring.setCurrentValue(1);
    return spring;
  }

  private static float overlayDistance(final View overlay) {
    // Before the first layout the height is 0, so the parent's height stands in for it.
    int distance = overlay.getHeight();
    if (distance == 0 && overlay.getParent() instanceof View) {
      distance = ((View) overlay.getParent()).getHeight();
    }
    return distance;
  }

  private static void runIfSet(final Runnable action) {
    if (action != null) {
      action.run();
    }
  }
}
