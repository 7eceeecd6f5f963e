/*
 * Supplies NetworkStatistics by creating the socket client with the executor service looked up
 * from this provider.
 */
package com.facebook.flash.app.network;

import com.facebook.inject.Provider;
import com.facebook.liblite.network.stats.NetworkStatistics;

public class NetworkStatisticsMethodAutoProvider extends Provider<NetworkStatistics> {
    @Override
    public NetworkStatistics get() {
        return FlashNetworkSocketModule.createSocketClient(FlashNetworkSocketModule.getExecutorService(this));
    }
}
