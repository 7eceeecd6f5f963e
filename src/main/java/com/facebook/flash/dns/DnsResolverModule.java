/*
 * Module that installs the DNS bindings and also offers a static accessor that creates one
 * process-wide resolver on first use, under a lock with a second null check.
 */
package com.facebook.flash.dns;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.Injector;
import com.facebook.inject.ScopeToken;

public class DnsResolverModule extends AbstractModule {
  /**
   * Volatile, so a thread that sees it non-null also sees the fully built resolver.
   */
  private static volatile DnsResolver instance;

  @Override
  protected void configure() {
    DnsResolverBindings.bind(getBinder());
  }

  public static final Object getDnsResolver(Injector injector) {

    if (instance == null) {
      synchronized (DnsResolver.class) {
        ScopeToken scope = ScopeToken.enter(instance, injector);
        // When entering the scope gives null, nothing is built, and this call can return null.
        if (scope != null) {
          try {
            injector.getApplicationInjector();

            DnsResolver localInstance = new DnsResolver();
            instance = localInstance;
          } finally {
            scope.exit();
          }
        }
      }
    }

    return instance;
  }
}
