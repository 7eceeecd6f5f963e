package com.facebook.flash.app.view.navigation;

/**
 * State 1, the camera page at rest: every button shows, a tap on the shutter takes a photo and
 * holding it records a video.
 */
final class IdleState extends NavigationState {

  IdleState(final MainNavigationBar bar) {
    super(bar);
  }

  @Override
  int getStateIndex() {
    return 1;
  }

  @Override
  boolean canCapture() {
    return true;
  }

  @Override
  void enter(final NavigationState previous, final boolean animate) {
    bar.shutterButton.setSubText(null);
    showButtons(true, true, animate);
  }

  @Override
  void onShutterClick() {
    takePhoto();
  }
}
