package com.facebook.inject;

/**
 * A Lazy of the binding with the given InjectionKeys id; see StaticLazy.
 */
public class KeyedLazy<T> extends StaticLazy<T> {

  public KeyedLazy(int id, InjectorLike injector) {
    super(id, injector);
  }
}
