package com.facebook.flash.app.view.tooltip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects how a {@link TooltipHolder} looks and where it goes; {@link #show()} shows it.
 *
 * <p>The tooltip goes into the container, or into the anchor's window when only an anchor is
 * given. With an anchor it sits above the anchor; without one it sits at the top of the container,
 * below any of the views to avoid that it would cover.
 */
public final class TooltipBuilder {
  final Context context;
  CharSequence text;
  ViewGroup container;
  View anchor;
  boolean persistent;
  boolean dismissible;
  final List<View> avoidedViews = new ArrayList<View>();

  TooltipBuilder(final Context context) {
    this.context = context;
  }

  public TooltipBuilder setText(final CharSequence text) {
    this.text = text;
    return this;
  }

  public TooltipBuilder setText(final int stringRes) {
    return setText(context.getString(stringRes));
  }

  public TooltipBuilder setContainer(final ViewGroup container) {
    this.container = container;
    return this;
  }

  public TooltipBuilder setAnchor(final View anchor) {
    this.anchor = anchor;
    return this;
  }

  /** The tooltip stays until dismissed, instead of going away after a few seconds. */
  public TooltipBuilder setPersistent() {
    persistent = true;
    return this;
  }

  /** A tap on the tooltip dismisses it. */
  public TooltipBuilder setDismissible() {
    dismissible = true;
    return this;
  }

  public TooltipBuilder avoidViews(final View... views) {
    avoidedViews.addAll(Arrays.asList(views));
    return this;
  }

  public TooltipHolder show() {
    final TooltipHolder holder = new TooltipHolder(this);
    holder.show();
    return holder;
  }
}
