/*
 * Requires the executor and core modules, binds NetworkStatistics to its auto provider as a
 * singleton, and declares a binding for SslSocketFactoryProvider.
 */
package com.facebook.flash.app.network;

import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.sockets.SslSocketFactoryProvider;
import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;
import com.facebook.liblite.network.stats.NetworkStatistics;

import javax.inject.Singleton;

final class NetworkStatisticsModule {
    static void configure(Binder binder) {
        binder.require(ExecutorModule.class);
        binder.require(CoreModule.class);
        // Singleton scope means every injection shares one socket client.
        binder.bind(NetworkStatistics.class).toProvider(new NetworkStatisticsMethodAutoProvider()).in(Singleton.class);
        binder.declareBinding(SslSocketFactoryProvider.class);
    }
}
