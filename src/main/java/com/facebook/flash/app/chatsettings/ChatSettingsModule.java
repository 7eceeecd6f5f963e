package com.facebook.flash.app.chatsettings;

import com.facebook.flash.app.badge.BadgeCounts;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.SingletonScope;

/**
 * Holds the app's single BadgeCounts, the unread counts that the navigation bar and the pages
 * show.
 */
public class ChatSettingsModule extends AbstractModule {

  private static volatile BadgeCounts badgeCounts;

  @Override
  protected void configure() {
  }

  /**
   * Double-checked creation of the single BadgeCounts.
   */
  public static final Object provideChatSettingsStore(InjectorLike injector) {
    if (badgeCounts == null) {
      synchronized (BadgeCounts.class) {
        SingletonScope scope = SingletonScope.enter(badgeCounts, injector);
        if (scope != null) {
          try {
            badgeCounts = new BadgeCounts();
          } finally {
            scope.exit();
          }
        }
      }
    }
    return badgeCounts;
  }
}
