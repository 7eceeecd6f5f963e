package com.facebook.inject;

/**
 * A Lazy of the binding with the given InjectionKeys id; see StaticLazy.
 */
public class LazyById<T> extends StaticLazy<T> {

  public LazyById(int id, InjectorLike injector) {
    super(id, injector);
  }
}
