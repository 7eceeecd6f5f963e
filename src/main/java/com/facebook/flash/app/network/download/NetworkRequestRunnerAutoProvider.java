/*
 * Creates a NetworkRequestRunner from dependencies resolved through
 * FlashExperimentalDownloadModule, using the constructor form whose trailing byte argument is
 * ignored.
 */
package com.facebook.flash.app.network.download;

import com.facebook.inject.Provider;

public class NetworkRequestRunnerAutoProvider extends Provider<NetworkRequestRunner>{

  @Override
  public NetworkRequestRunner get() {
    return new NetworkRequestRunner(
        FlashExperimentalDownloadModule.resolveNetworkExecutor(this),
        FlashExperimentalDownloadModule.resolveDownloadExecutor(this),
        FlashExperimentalDownloadModule.resolveDiskCacheManager(this),
        FlashExperimentalDownloadModule.resolveAnalyticsLogger(this),
        (byte) 0);
  }

}
