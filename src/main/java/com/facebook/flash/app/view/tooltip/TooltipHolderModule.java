package com.facebook.flash.app.view.tooltip;

import com.facebook.flash.app.view.TooltipModule;
import com.facebook.inject.Injector;

/**
 * Members injector of {@link TooltipHolder}: gives it the app's {@link TooltipManager}.
 */
public final class TooltipHolderModule extends Injector {
  @Override
  public final void inject(final Object object) {
    TooltipHolder.setTooltipManager((TooltipHolder) object, TooltipModule.provideTooltipManager(this));
  }

  /**
   * All instances are interchangeable, so any two compare equal.
   */
  @Override
  public final boolean equals(final Object o) {
    return o instanceof TooltipHolderModule;
  }

  @Override
  public final int hashCode() {
    return TooltipHolderModule.class.hashCode();
  }
}
