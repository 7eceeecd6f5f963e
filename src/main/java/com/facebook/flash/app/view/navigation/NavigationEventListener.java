package com.facebook.flash.app.view.navigation;

/**
 * Page buttons of the navigation bar, implemented by the screen that owns the pages.
 */
public interface NavigationEventListener {
  void onStoriesSelected();

  void onInboxSelected();

  void onFriendsSelected();
}
