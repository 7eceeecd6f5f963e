package com.facebook.flash.app.view.tooltip;

import android.content.Context;

/**
 * Keeps one {@link TooltipHolder} on screen at a time: showing a tooltip dismisses the one shown
 * before it. One instance serves the app.
 */
public class TooltipManager {
  private TooltipHolder current;

  /**
   * The context is the application's; each tooltip shows in the window of its own container.
   */
  public TooltipManager(final Context context) {
  }

  final synchronized void onShown(final TooltipHolder holder) {
    final TooltipHolder previous = current;
    current = holder;
    if (previous != null && previous != holder) {
      previous.dismiss();
    }
  }

  final synchronized void onDismissed(final TooltipHolder holder) {
    if (current == holder) {
      current = null;
    }
  }
}
