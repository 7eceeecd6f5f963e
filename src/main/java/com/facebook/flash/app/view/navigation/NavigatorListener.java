package com.facebook.flash.app.view.navigation;

/**
 * Told when a {@link Navigator} it was set on has been dismissed.
 */
public interface NavigatorListener {
  void onChildDismissed();
}
