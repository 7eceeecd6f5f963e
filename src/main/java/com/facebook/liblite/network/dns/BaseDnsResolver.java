package com.facebook.liblite.network.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * OkHttp's host lookup, with the lookup itself left to the subclass. An address literal such as
 * "127.0.0.1" is answered directly, without a lookup.
 */
public abstract class BaseDnsResolver implements Dns {

  @Override
  public List<InetAddress> lookup(String hostname) throws UnknownHostException {
    if (hostname == null) {
      throw new UnknownHostException("hostname == null");
    }
    if (isAddressLiteral(hostname)) {
      return java.util.Collections.singletonList(InetAddress.getByName(hostname));
    }
    return resolveHost(hostname);
  }

  /** The addresses of the host; UnknownHostException when it has none. */
  protected abstract List<InetAddress> resolveHost(String hostname) throws UnknownHostException;

  private static boolean isAddressLiteral(String host) {
    return host.matches("\\d{1,3}(\\.\\d{1,3}){3}") || host.indexOf(':') >= 0;
  }
}
