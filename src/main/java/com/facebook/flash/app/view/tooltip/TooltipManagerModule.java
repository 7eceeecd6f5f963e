package com.facebook.flash.app.view.tooltip;

import com.facebook.flash.app.view.TooltipModule;
import com.facebook.inject.AbstractProvider;

/**
 * Provides the app's {@link TooltipManager}, built with the application context.
 */
public final class TooltipManagerModule extends AbstractProvider {
  @Override
  public final Object get() {
    return new TooltipManager(TooltipModule.getContext(this));
  }
}
