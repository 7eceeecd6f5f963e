/*
 * Binds DnsResolver in singleton scope, built by DnsResolverProvider, after requiring the core
 * module.
 */
package com.facebook.flash.dns;

import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;

import javax.inject.Singleton;

final class DnsResolverBindings {

  static void bind(Binder binder) {
    binder.require(CoreModule.class);
    binder.bind(DnsResolver.class)
        .toProvider(new DnsResolverProvider())
        .in(Singleton.class);
  }
}
