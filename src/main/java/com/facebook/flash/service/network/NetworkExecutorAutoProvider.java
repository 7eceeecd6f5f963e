/*
 * Builds a NetworkExecutor from values fetched through FlashServiceNetworkModule, making a new
 * instance on every get().
 */
package com.facebook.flash.service.network;

import com.facebook.inject.Provider;

public class NetworkExecutorAutoProvider extends Provider<NetworkExecutor> {

  @Override
  public NetworkExecutor get() {
    // The trailing byte 0 only selects the seven-argument constructor, which does not store it.
    return new NetworkExecutor(FlashServiceNetworkModule.provideApiResponseChecker(this),
        FlashServiceNetworkModule.provideCommonHttpClient(this),
        FlashServiceNetworkModule.provideObjectMapper(this),
        FlashServiceNetworkModule.provideAppComponent(this),
        FlashServiceNetworkModule.provideExecutorService(this),
        FlashServiceNetworkModule.provideContext(this),
        (byte) 0);
  }
}
