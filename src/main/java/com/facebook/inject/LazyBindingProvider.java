package com.facebook.inject;

/**
 * A Lazy of the binding with the given InjectionKeys id; see StaticLazy.
 */
public class LazyBindingProvider<T> extends StaticLazy<T> {

  public LazyBindingProvider(int id, InjectorLike injector) {
    super(id, injector);
  }
}
