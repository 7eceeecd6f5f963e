package com.facebook.flash.app.view.navigation;

import com.facebook.flash.app.view.TooltipModule;
import com.facebook.inject.Injector;

/**
 * Members injector of {@link MainNavigationBar}: gives it the app's {@code BadgeCounts}.
 */
public final class MainNavigationBarInjector extends Injector {
  @Override
  public final void inject(final Object object) {
    MainNavigationBar.injectBadgeCounts((MainNavigationBar) object, TooltipModule.getAppController(this));
  }

  /**
   * All instances are interchangeable, so any two compare equal.
   */
  @Override
  public final boolean equals(final Object o) {
    return o instanceof MainNavigationBarInjector;
  }

  @Override
  public final int hashCode() {
    return MainNavigationBarInjector.class.hashCode();
  }
}
