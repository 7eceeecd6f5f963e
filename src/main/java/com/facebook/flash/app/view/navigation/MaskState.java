package com.facebook.flash.app.view.navigation;

import com.facebook.flash.app.view.util.BarVisibility;

/**
 * State 4, the mask tray open on the camera: the page buttons hide, the masks button shows even
 * over the gallery selection, and the shutter takes photos with the mask.
 */
final class MaskState extends NavigationState {

  MaskState(final MainNavigationBar bar) {
    super(bar);
  }

  @Override
  int getStateIndex() {
    return 4;
  }

  @Override
  boolean canCapture() {
    return true;
  }

  @Override
  void enter(final NavigationState previous, final boolean animate) {
    showButtons(false, true, animate);
    BarVisibility.setVisible(true, animate, bar.masksButton);
  }

  @Override
  void onShutterClick() {
    takePhoto();
  }
}
