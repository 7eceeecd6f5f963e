package com.facebook.flash.app.view.navigation;

/**
 * State 5, a video recording while the shutter is held: only the shutter shows. Entering starts
 * the recording and leaving stops it; the bar then returns to the state before.
 */
final class SendState extends NavigationState {

  SendState(final MainNavigationBar bar) {
    super(bar);
  }

  @Override
  int getStateIndex() {
    return 5;
  }

  @Override
  boolean isTransient() {
    return true;
  }

  @Override
  boolean canCapture() {
    return true;
  }

  @Override
  void enter(final NavigationState previous, final boolean animate) {
    showButtons(false, false, animate);
    // onLayout re-enters without animation; only a real entry starts recording.
    if (animate && bar.cameraListener != null) {
      bar.cameraListener.onStartVideo();
    }
  }

  @Override
  void exit(final NavigationState next) {
    if (bar.cameraListener != null) {
      bar.cameraListener.onStopVideo();
    }
  }
}
