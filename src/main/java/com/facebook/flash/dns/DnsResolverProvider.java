/*
 * Provider whose get builds a new resolver through the byte overload; singleton scope comes from
 * the binding.
 */
package com.facebook.flash.dns;

import com.facebook.inject.Provider;

public final class DnsResolverProvider extends Provider {

  @Override
  public final Object get() {
    return createDnsResolver();
  }

  private static DnsResolver createDnsResolver() {
    return new DnsResolver((byte) 0);
  }
}
