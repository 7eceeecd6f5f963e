/*
 * Builds the view for a tooltip overlay from a layout, filling in the title, an optional secondary
 * title and the typeface. It also reports the view's natural size and its arrow offset. Setters
 * work only until the first view is inflated; after that they throw. getView and measure inflate a
 * fresh view whenever the requested position differs from the last one, so views returned earlier
 * are replaced, not updated.
 */
package com.facebook.flash.app.view;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.common.DensityUtils;
import com.nux.tooltip.overlay.TooltipContent;

/**
 * Builds and measures tooltip view.
 */
public final class TooltipBuilder implements TooltipContent {
  private final LayoutInflater inflater;

  private String title;
  private String secondaryTitle;
  private Typeface typeface = Typeface.DEFAULT;
  private View tooltipView;
  /**
   * The position the current view was built for; it starts at 0 before any view exists.
   */
  private int currentPosition;

  /* optional styling resources, 0 keeps the layout's defaults */
  private int backgroundRes;
  private int textColorRes;

  public TooltipBuilder(final LayoutInflater inflater) {
    this.inflater = inflater;
  }

  public final void setTitle(final String title) {
    checkNotCreated();
    this.title = title;
  }

  public final void setSecondaryTitle(final String secondaryTitle) {
    checkNotCreated();
    this.secondaryTitle = secondaryTitle;
  }

  public final void setTypeface(final Typeface typeface) {
    checkNotCreated();
    this.typeface = typeface;
  }

  private void checkNotCreated() {
    if (tooltipView != null) {
      throw new UnsupportedOperationException("view already created");
    }
  }

  /**
   * Measures with UNSPECIFIED specs, so the result is the tooltip's natural size, returned as
   * {width, height}. If no view exists yet, one is built for TooltipContent.ABOVE first.
   */
  @Override
  public final int[] measure() {
    if (tooltipView == null) {
      ensureViewFor(TooltipContent.ABOVE);
    }
    tooltipView.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    final int[] bounds = {tooltipView.getMeasuredWidth(), tooltipView.getMeasuredHeight()};
    return bounds;
  }

  @Override
  public final View getView(final int position) {
    if (position != currentPosition) {
      ensureViewFor(position);
    }
    return tooltipView;
  }

  @Override
  public final int getArrowOffset() {
    // Needs a measured view, so call it after measure(). For example, a width of 400 px at a
    // density where 1dp is 2 px gives 200 - 26 - 6 = 168.
    return (int) (tooltipView.getMeasuredWidth() / 2f - DensityUtils.dpToPx(26) / 2f
        - DensityUtils.dpToPx(3));
  }

  private void ensureViewFor(final int position) {
    if (position != currentPosition) {
      // With a null root, the layout's root layout parameters are not applied until the view is
      // attached.
      tooltipView = inflater.inflate(R.layout.tooltip_view, null);
      final View backgroundView = tooltipView
          .findViewById(R.id.tooltip_background);

      if (backgroundRes != 0) {
        backgroundView.setBackgroundResource(backgroundRes);
      }
      final TextView titleTextView = (TextView) tooltipView
          .findViewById(R.id.tooltip_text);
      titleTextView.setTypeface(typeface);

      final TextView secondaryTextView = (TextView) tooltipView
          .findViewById(R.id.tooltip_secondary_text);
      titleTextView.setText(title);
      if (textColorRes != 0) {
        final int color = backgroundView.getResources().getColor(textColorRes);
        titleTextView.setTextColor(color);
        secondaryTextView.setTextColor(color);
      }

      // With no secondary title, that line is removed from layout and the title is given at least
      // two lines.
      if (secondaryTitle == null) {
        secondaryTextView.setVisibility(View.GONE);
        titleTextView.setMinLines(2);
      } else {
        secondaryTextView.setVisibility(View.VISIBLE);
        secondaryTextView.setText(secondaryTitle);
      }
      // The 12dp padding goes at the bottom for ABOVE and at the top for every other position.
      if (position == TooltipContent.ABOVE) {
        backgroundView.setPadding(0, 0, 0, DensityUtils.dpToPx(12));
      } else {
        backgroundView.setPadding(0, DensityUtils.dpToPx(12), 0, 0);
      }
    }

    // The position is recorded even when nothing was inflated, so later calls with the same
    // position reuse the current view.
    currentPosition = position;
  }
}
