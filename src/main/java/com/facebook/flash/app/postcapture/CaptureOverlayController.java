package com.facebook.flash.app.postcapture;

import com.facebook.flash.app.view.navigation.MainNavigationBar;
import com.facebook.flash.app.view.navigation.Navigator;

/**
 * Clears the way while the user works over the capture: the navigation bar with its send button
 * hides while a stroke is drawn or an item dragged, and comes back when it ends.
 */
final class CaptureOverlayController {
  private final Navigator navigator;

  CaptureOverlayController(Navigator navigator) {
    this.navigator = navigator;
  }

  void onOverlayShown() {
    final MainNavigationBar bar = navigator.getNavigationBar();
    if (bar != null) {
      bar.hideBar();
    }
  }

  void onOverlayHidden() {
    final MainNavigationBar bar = navigator.getNavigationBar();
    if (bar != null) {
      bar.showBar();
    }
  }
}
