package com.facebook.flash.app.view.navigation;

import com.facebook.flash.app.view.util.BarVisibility;

/**
 * State 0: the whole bar is hidden and the shutter does nothing.
 */
final class HiddenState extends NavigationState {

  HiddenState(final MainNavigationBar bar) {
    super(bar);
  }

  @Override
  int getStateIndex() {
    return 0;
  }

  @Override
  void enter(final NavigationState previous, final boolean animate) {
    BarVisibility.setVisible(false, animate, bar);
  }
}
