package com.facebook.inject;

/**
 * A Lazy of the binding with the given InjectionKeys id; see StaticLazy.
 */
public class KeyedProviderLazy<T> extends StaticLazy<T> {

  public KeyedProviderLazy(int id, InjectorLike injector) {
    super(id, injector);
  }
}
