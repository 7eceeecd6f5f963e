/*
 * Builds a NetworkState on the module's executor. The byte 0 only picks the two-argument
 * constructor.
 */
package com.facebook.flash.service.network;

import com.facebook.inject.Provider;

public class NetworkStateAutoProvider extends Provider<NetworkState> {

  @Override
  public NetworkState get() {
    return new NetworkState(FlashServiceNetworkModule.provideExecutorService(this), (byte) 0);
  }
}
