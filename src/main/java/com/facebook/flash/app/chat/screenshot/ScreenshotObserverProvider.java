/*
 * Provider that builds a new ScreenshotObserver on each get(), resolving its dependencies through
 * ScreenshotModule with itself as the injector.
 */
package com.facebook.flash.app.chat.screenshot;

import com.facebook.inject.Provider;

public final class ScreenshotObserverProvider extends Provider {
  public ScreenshotObserverProvider() {
  }

  @Override
  public final Object get() {
    return create();
  }

  private ScreenshotObserver create() {
    // The trailing byte selects the five-argument constructor; its value is not used.
    return new ScreenshotObserver(
        ScreenshotModule.provideAnalyticsLogger(this),
        ScreenshotModule.provideOmnistoreClient(this),
        ScreenshotModule.provideNotifier(this),
        ScreenshotModule.provideDataStore(this),
        (byte) 0);
  }
}
