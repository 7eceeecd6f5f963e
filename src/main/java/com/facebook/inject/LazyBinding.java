package com.facebook.inject;

/**
 * A Lazy of the binding with the given InjectionKeys id; see StaticLazy.
 */
public class LazyBinding<T> extends StaticLazy<T> {

  public LazyBinding(int id, InjectorLike injector) {
    super(id, injector);
  }
}
