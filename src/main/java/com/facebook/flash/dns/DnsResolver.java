/*
 * Resolver that answers each host lookup with OkHttp's system resolver, which asks the platform
 * through InetAddress.
 */
package com.facebook.flash.dns;

import com.facebook.liblite.network.dns.BaseDnsResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import javax.inject.Singleton;

import okhttp3.Dns;

/**
 * DNS resolver that looks hosts up with the system resolver.
 */
@Singleton
public class DnsResolver extends BaseDnsResolver implements Dns {
  private static final String TAG = DnsResolver.class.getSimpleName();

  public DnsResolver() {
  }

  /**
   * The byte is ignored and only selects the overload DnsResolverProvider calls.
   */
  public DnsResolver(byte unused) {
  }

  @Override
  protected final List<InetAddress> resolveHost(String hostname) throws UnknownHostException {
    // Throws UnknownHostException when the name cannot be resolved.
    return Dns.SYSTEM.lookup(hostname);
  }
}
