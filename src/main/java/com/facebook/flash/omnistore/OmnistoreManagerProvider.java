/*
 * Dependency provider whose get builds a new OmnistoreManager from OmnistoreModule's bindings,
 * using the constructor that takes a zero byte.
 */
package com.facebook.flash.omnistore;

import com.facebook.inject.Provider;

public final class OmnistoreManagerProvider extends Provider {
  @Override
  public final Object get() {
    return createManager();
  }

  private OmnistoreManager createManager() {
    return new OmnistoreManager(
        OmnistoreModule.provideOmnistoreHandlerBinding(this),
        OmnistoreModule.provideViewer(this),
        OmnistoreModule.provideLiblite(this),
        OmnistoreModule.provideMobileConfig(this),
        OmnistoreModule.provideAnalyticsLogger(this),
        OmnistoreModule.provideAppState(this),
        OmnistoreModule.provideXAnalytics(this),
        (byte) 0);
  }
}
