package com.facebook.flash.app.view.navigation;

/**
 * State 1, the camera page at rest: every button shows, a tap on the shutter takes a photo and
 * holding it records a video. On the other pages the shutter is small and leads to the camera.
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

  /** On another page the small shutter brings the camera page back; there it takes a photo. */
  @Override
  void onShutterClick() {
    if (bar.currentMode != 0 && bar.fragmentCoordinator != null) {
      bar.fragmentCoordinator.showPage(0);
    } else {
      takePhoto();
    }
  }
}
