/*
 * Socket factory built on BaseSslSocketFactory with the app context and a given SSL factory. It
 * wraps each socket passed to wrapSocket in a FlashSslSocket.
 */
package com.facebook.flash.sockets;

import com.facebook.base.app.AppContext;
import com.facebook.liblite.network.ssl.BaseSslSocketFactory;
import com.facebook.liblite.network.stats.NetworkStatistics;

import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class FlashSslSocketFactory extends BaseSslSocketFactory {
  private final NetworkStatistics socketConfig;

  public FlashSslSocketFactory(
      SSLSocketFactory socketFactory,
      NetworkStatistics socketConfig) {
    super(AppContext.get(), socketFactory);
    // One statistics object is kept for the factory's lifetime.
    this.socketConfig = socketConfig;
  }

  @Override
  protected final Socket wrapSocket(
      SSLSocket socket,
      int connTimeout) {
    // Every wrapped socket shares the statistics object given at construction.
    return new FlashSslSocket(socket, connTimeout, socketConfig);
  }

}
