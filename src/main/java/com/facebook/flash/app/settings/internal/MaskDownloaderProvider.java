/*
 * Builds a new MaskDownloader on each get call from InternalSettingsModule providers, passing a
 * zero byte so the five-argument constructor is chosen.
 */
package com.facebook.flash.app.settings.internal;

import com.facebook.inject.Provider;

public final class MaskDownloaderProvider extends Provider {
  @Override
  public MaskDownloader get() {
    return new MaskDownloader(
        InternalSettingsModule.provideTaskRunner(this),
        InternalSettingsModule.provideBackgroundExecutor(this),
        InternalSettingsModule.provideUiExecutor(this),
        InternalSettingsModule.provideAppContext(this),
        (byte) 0);
  }
}
