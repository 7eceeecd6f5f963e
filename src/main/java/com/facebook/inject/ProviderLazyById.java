package com.facebook.inject;

/**
 * A Lazy of the binding with the given InjectionKeys id; see StaticLazy.
 */
public class ProviderLazyById<T> extends StaticLazy<T> {

  public ProviderLazyById(int id, InjectorLike injector) {
    super(id, injector);
  }
}
