package com.facebook.flash.app.view.tooltip;

import com.facebook.flash.app.view.TooltipModule;
import com.facebook.inject.AbstractProvider;

/**
 * Provides the app's single {@link TooltipManager}, the one TooltipModule holds.
 */
public final class TooltipManagerModule extends AbstractProvider {
  @Override
  public final Object get() {
    return TooltipModule.getTooltipManager(this);
  }
}
