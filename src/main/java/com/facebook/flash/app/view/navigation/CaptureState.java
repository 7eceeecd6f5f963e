package com.facebook.flash.app.view.navigation;

/**
 * State 2, the camera taking media for a chat: the page buttons hide so the capture stays on the
 * camera, and the shutter takes photos and videos as in {@link IdleState}.
 */
final class CaptureState extends NavigationState {

  CaptureState(final MainNavigationBar bar) {
    super(bar);
  }

  @Override
  int getStateIndex() {
    return 2;
  }

  @Override
  boolean canCapture() {
    return true;
  }

  @Override
  void enter(final NavigationState previous, final boolean animate) {
    showButtons(false, true, animate);
  }

  @Override
  void onShutterClick() {
    takePhoto();
  }
}
