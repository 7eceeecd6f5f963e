package com.facebook.inject;

/**
 * A Lazy of the binding with the given InjectionKeys id; see StaticLazy.
 */
public class ProviderLazy<T> extends StaticLazy<T> {

  public ProviderLazy(int id, InjectorLike injector) {
    super(id, injector);
  }
}
