/*
 * Creates a new DownloadAnalyticsLogger on every get(), taking the event logger and the settings
 * from the module's static resolvers.
 */
package com.facebook.flash.app.network.download;

import com.facebook.inject.Provider;

public class DownloadAnalyticsLoggerAutoProvider extends Provider<DownloadAnalyticsLogger> {
  @Override
  public DownloadAnalyticsLogger get() {
    return new DownloadAnalyticsLogger(
        FlashExperimentalDownloadModule.resolveAnalytics(this),
        FlashExperimentalDownloadModule.resolveAppSettings(this),
        (byte) 0);
  }
}
