package com.facebook.flash.app.view.navigation;

import com.facebook.flash.app.view.util.BarVisibility;

/**
 * One state of the {@link MainNavigationBar}: which of its buttons show and what the shutter does.
 * The bar numbers its states by their place in its state array, which {@link #getStateIndex()}
 * returns: 0 hidden, 1 idle camera, 2 capture for a chat, 3 send, 4 masks open, 5 recording.
 */
abstract class NavigationState {
  final MainNavigationBar bar;

  NavigationState(final MainNavigationBar bar) {
    this.bar = bar;
  }

  abstract int getStateIndex();

  /**
   * A transient state is left back to the state before it, and is never returned to itself.
   */
  boolean isTransient() {
    return false;
  }

  /**
   * Whether the shutter takes photos and videos in this state.
   */
  boolean canCapture() {
    return false;
  }

  /**
   * Applies this state's buttons; previous is the state being left.
   */
  abstract void enter(NavigationState previous, boolean animate);

  /**
   * Called before next is entered.
   */
  void exit(final NavigationState next) {
  }

  void onShutterClick() {
  }

  /**
   * Shows the bar, then the page buttons (stories, inbox, gallery, friends) and the camera
   * controls (masks, flash, night, rotate) as asked. The masks button stays hidden while the
   * gallery is selected.
   */
  final void showButtons(
      final boolean pageButtons,
      final boolean cameraControls,
      final boolean animate) {
    BarVisibility.setVisible(true, animate, bar);
    BarVisibility.setVisible(true, animate, bar.shutterButton);
    BarVisibility.setVisible(pageButtons, animate, bar.storiesButton);
    BarVisibility.setVisible(pageButtons, animate, bar.inboxButton);
    BarVisibility.setVisible(pageButtons, animate, bar.galleryButton);
    BarVisibility.setVisible(pageButtons, animate, bar.friendsButton);
    BarVisibility.setVisible(
        cameraControls && !bar.galleryButton.isSelected(), animate, bar.masksButton);
    BarVisibility.setVisible(cameraControls, animate, bar.flashButton);
    BarVisibility.setVisible(cameraControls, animate, bar.nightButton);
    BarVisibility.setVisible(cameraControls, animate, bar.rotateButton);
  }

  final void takePhoto() {
    if (bar.cameraListener != null) {
      bar.cameraListener.onTakePhoto();
    }
  }
}
