/*
 * Builds a new task from the module's lite service and analytics tracker. The byte 0 selects the
 * three-argument constructor, which ignores it.
 */
package com.facebook.flash.service.network;

import com.facebook.inject.Provider;

public class NetworkStatisticsUploadScheduledTaskAutoProvider extends Provider<NetworkStatisticsUploadScheduledTask> {

  @Override
  public NetworkStatisticsUploadScheduledTask get() {
    return new NetworkStatisticsUploadScheduledTask(
        FlashServiceNetworkModule.provideLiteService(this),
        FlashServiceNetworkModule.provideAnalyticsTracker(this),
        (byte) 0
    );
  }
}
