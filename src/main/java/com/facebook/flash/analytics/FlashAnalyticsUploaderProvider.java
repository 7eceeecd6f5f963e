/*
 * Fills an existing FlashAnalyticsUploader with the secondary OkHttp client and the AppConfig,
 * both resolved through AnalyticsModule with this injector.
 */
package com.facebook.flash.analytics;

import com.facebook.inject.Injector;

public final class FlashAnalyticsUploaderProvider extends Injector {
  @Override
  public final void injectMembers(Object obj) {
    inject(((FlashAnalyticsUploader) obj));
  }

  private void inject(FlashAnalyticsUploader instance) {
    FlashAnalyticsUploader.injectDependencies(instance, AnalyticsModule.getSecondaryClient(this),
        AnalyticsModule.getAppConfig(this));
  }

  @Override
  public final boolean equals(Object obj) {
    // Holds no state, so every instance equals any other.
    return ((obj instanceof FlashAnalyticsUploaderProvider));
  }
}
