/*
 * Serves the DownloaderConfig binding, building a new instance per get call. Its preferences,
 * MobileConfig and AppConfig are resolved through ConfigModule's helpers with this provider as the
 * injector.
 */
package com.facebook.flash.app.config;

import com.facebook.inject.Provider;

public final class DownloaderConfigProvider extends Provider {

  @Override
  public final Object get() {
    return createDownloaderConfig();
  }

  private DownloaderConfig createDownloaderConfig() {
    return new DownloaderConfig(
        ConfigModule.provideSharedPreferences(this),
        ConfigModule.provideMobileConfig(this),
        ConfigModule.provideAppConfig(this),
        (byte) 0);
  }
}
