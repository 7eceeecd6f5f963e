/*
 * SSL socket wrapper that passes the wrapped socket, connect timeout and network statistics to
 * BaseSslSocket and adds no behavior of its own.
 */
package com.facebook.flash.sockets;

import com.facebook.liblite.network.ssl.BaseSslSocket;
import com.facebook.liblite.network.stats.NetworkStatistics;

import javax.net.ssl.SSLSocket;

/**
 * Flash SSL socket.
 */
public final class FlashSslSocket extends BaseSslSocket {

  public FlashSslSocket(
      SSLSocket socket,
      int connTimeout,
      NetworkStatistics socketConfig) {
    super(socket, connTimeout, socketConfig);
  }

}
