package com.facebook.inject;

/**
 * A Lazy of the binding with the given InjectionKeys id; see StaticLazy.
 */
public class SingletonLazy<T> extends StaticLazy<T> {

  public SingletonLazy(int id, InjectorLike injector) {
    super(id, injector);
  }
}
