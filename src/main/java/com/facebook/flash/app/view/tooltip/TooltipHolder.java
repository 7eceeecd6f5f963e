/*
 * Builds a white-text bubble on a translucent rounded background, adds it to the container on show
 * and removes it on dismiss. A layout listener repositions it by translation on every layout, and
 * a delayed runnable dismisses non-persistent tooltips. The injected TooltipManager, when set, is
 * told of each show and dismiss.
 */
package com.facebook.flash.app.view.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.flash.common.DensityUtils;
import com.facebook.inject.InjectionRegistry;

import java.util.List;

/**
 * A tooltip on screen: a text bubble in a container, placed as its {@link TooltipBuilder} says.
 * Unless persistent it dismisses itself after {@link #TIMEOUT_MS}.
 */
public class TooltipHolder {
  public static final long TIMEOUT_MS = 3000;

  /**
   * Set during injection through setTooltipManager; checked for null before each use.
   */
  private TooltipManager tooltipManager;
  private final TextView view;
  private final ViewGroup container;
  private final View anchor;
  private final List<View> avoidedViews;
  private final boolean persistent;
  /**
   * Makes a second show, or a dismiss without a show, do nothing.
   */
  private boolean shown;

  private final Runnable timeout = new Runnable() {
    @Override
    public void run() {
      dismiss();
    }
  };

  private final View.OnLayoutChangeListener placer = new View.OnLayoutChangeListener() {
    @Override
    public void onLayoutChange(
        final View v,
        final int left,
        final int top,
        final int right,
        final int bottom,
        final int oldLeft,
        final int oldTop,
        final int oldRight,
        final int oldBottom) {
      place();
    }
  };

  public static TooltipBuilder with(final Context context) {
    return new TooltipBuilder(context);
  }

  static void setTooltipManager(final TooltipHolder holder, final TooltipManager manager) {
    holder.tooltipManager = manager;
  }

  TooltipHolder(final TooltipBuilder builder) {
    InjectionRegistry.inject(TooltipHolder.class, this);
    anchor = builder.anchor;
    // An explicit container wins; with only an anchor its root view is used; with neither it stays
    // null and show does nothing.
    container = builder.container != null || anchor == null
        ? builder.container
        : (ViewGroup) anchor.getRootView();
    avoidedViews = builder.avoidedViews;
    persistent = builder.persistent;

    final Context context = builder.context;
    view = new TextView(context);
    view.setText(builder.text);
    view.setTextColor(Color.WHITE);
    final int padding = DensityUtils.dpToPx(12);
    view.setPadding(padding, padding / 2, padding, padding / 2);
    final GradientDrawable background = new GradientDrawable();
    background.setColor(0xCC000000);
    background.setCornerRadius(DensityUtils.dpToPx(8));
    view.setBackground(background);
    if (builder.dismissible) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          dismiss();
        }
      });
    }
  }

  /** The bubble view. */
  public View getView() {
    return view;
  }

  final void show() {
    if (shown || container == null) {
      return;
    }
    shown = true;
    container.addView(view, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Placement needs the bubble's laid-out size, so it runs on each layout change rather than
    // here.
    view.addOnLayoutChangeListener(placer);
    if (tooltipManager != null) {
      tooltipManager.onShown(this);
    }
    if (!persistent) {
      // Posted on the bubble, so dismiss can cancel it with removeCallbacks.
      view.postDelayed(timeout, TIMEOUT_MS);
    }
  }

  public void dismiss() {
    if (!shown) {
      return;
    }
    shown = false;
    // Stops the timeout and placement before removal, so neither acts on a detached bubble.
    view.removeCallbacks(timeout);
    view.removeOnLayoutChangeListener(placer);
    if (view.getParent() instanceof ViewGroup) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
    if (tooltipManager != null) {
      tooltipManager.onDismissed(this);
    }
  }

  /**
   * Moves the bubble, laid out at the container's top left, to its place.
   */
  final void place() {
    final int margin = DensityUtils.dpToPx(8);
    final Rect bounds = new Rect();
    final int width = view.getWidth();
    final int height = view.getHeight();
    float x;
    float y;
    if (anchor != null) {
      boundsInContainer(anchor, bounds);
      // Centred over the anchor, margin above its top, e.g. anchor spanning 100..200 with bubble
      // width 80 gives x = 110.
      x = bounds.centerX() - width / 2f;
      y = bounds.top - height - margin;
    } else {
      x = (container.getWidth() - width) / 2f;
      y = margin;
      // Checked in list order: each visible avoided view overlapping the bubble pushes it below
      // that view, and earlier views are not rechecked.
      for (final View avoided : avoidedViews) {
        if (avoided == null || avoided.getVisibility() != View.VISIBLE) {
          continue;
        }
        boundsInContainer(avoided, bounds);
        if (Rect.intersects(bounds, new Rect((int) x, (int) y, (int) x + width, (int) y + height))) {
          y = bounds.bottom + margin;
        }
      }
    }
    // Keeps the bubble within the container's width and not above its top; the bottom is not
    // clamped.
    x = Math.max(0, Math.min(x, container.getWidth() - width));
    y = Math.max(0, y);
    // Translation is relative to the laid-out position, so subtracting left and top lands the
    // bubble at x, y.
    view.setTranslationX(x - view.getLeft());
    view.setTranslationY(y - view.getTop());
  }

  private void boundsInContainer(final View child, final Rect out) {
    final int[] containerLocation = new int[2];
    container.getLocationInWindow(containerLocation);
    final int[] childLocation = new int[2];
    child.getLocationInWindow(childLocation);
    // Subtracting window positions gives the child's offset within the container, whatever views
    // lie between them.
    final int left = childLocation[0] - containerLocation[0];
    final int top = childLocation[1] - containerLocation[1];
    out.set(left, top, left + child.getWidth(), top + child.getHeight());
  }
}
