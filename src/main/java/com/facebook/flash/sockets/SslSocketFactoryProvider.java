/*
 * Assisted provider: the caller supplies the SSL factory, and the statistics object comes from the
 * network socket module through this provider's injector.
 */
package com.facebook.flash.sockets;

import com.facebook.flash.app.network.FlashNetworkSocketModule;
import com.facebook.inject.AbstractAssistedProvider;
import com.facebook.inject.Injector;

import javax.net.ssl.SSLSocketFactory;

public class SslSocketFactoryProvider extends AbstractAssistedProvider<FlashSslSocketFactory> {

  public SslSocketFactoryProvider() {
  }

  /**
   * Use this constructor, or call initialize, before createSocketFactory, because the statistics
   * lookup passes this provider as the injector.
   */
  public SslSocketFactoryProvider(Injector injector) {
    initialize(injector);
  }

  public final FlashSslSocketFactory createSocketFactory(SSLSocketFactory socketFactory) {
    return new FlashSslSocketFactory(socketFactory, FlashNetworkSocketModule.getBoundSocketClient(this));
  }

}
