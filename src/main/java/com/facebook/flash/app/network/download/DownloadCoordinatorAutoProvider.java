/*
 * Creates a new DownloadCoordinator on every get() from the module's resolvers for the background
 * executor, disk cache manager, request runner and analytics logger.
 */
package com.facebook.flash.app.network.download;

import com.facebook.inject.Provider;

public class DownloadCoordinatorAutoProvider extends Provider<DownloadCoordinator> {
  @Override
  public DownloadCoordinator get() {
    return new DownloadCoordinator(
        FlashExperimentalDownloadModule.resolveDownloadExecutor(this),
        FlashExperimentalDownloadModule.resolveDiskCacheManager(this),
        FlashExperimentalDownloadModule.resolveNetworkRequestRunner(this),
        FlashExperimentalDownloadModule.resolveAnalyticsLogger(this),
        (byte) 0);
  }
}
