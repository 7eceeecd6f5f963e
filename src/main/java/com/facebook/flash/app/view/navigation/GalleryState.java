package com.facebook.flash.app.view.navigation;

/**
 * State 3, over captured or gallery media: only the shutter shows, with its send sub text, and a
 * tap on it sends through the {@link SendButtonListener}.
 */
final class GalleryState extends NavigationState {

  GalleryState(final MainNavigationBar bar) {
    super(bar);
  }

  @Override
  int getStateIndex() {
    return 3;
  }

  @Override
  void enter(final NavigationState previous, final boolean animate) {
    showButtons(false, false, animate);
  }

  @Override
  void onShutterClick() {
    if (bar.sendListener != null) {
      bar.sendListener.onSend();
    }
  }
}
