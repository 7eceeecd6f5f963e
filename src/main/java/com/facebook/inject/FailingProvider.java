/*
 * Provider whose get always throws InjectionException through Providers.throwLocalInjectionError.
 */
package com.facebook.inject;

import javax.inject.Provider;

final class FailingProvider implements Provider<Object> {

  @Override
  public final Object get() {
    return Providers.throwLocalInjectionError();
  }
}
