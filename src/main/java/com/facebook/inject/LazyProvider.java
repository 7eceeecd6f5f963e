package com.facebook.inject;

/**
 * A Lazy of the binding with the given InjectionKeys id; see StaticLazy.
 */
public class LazyProvider<T> extends StaticLazy<T> {

  public LazyProvider(int id, InjectorLike injector) {
    super(id, injector);
  }
}
