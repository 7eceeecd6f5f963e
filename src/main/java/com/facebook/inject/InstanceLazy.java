package com.facebook.inject;

/**
 * A Lazy of the binding with the given InjectionKeys id; see StaticLazy.
 */
public class InstanceLazy<T> extends StaticLazy<T> {

  public InstanceLazy(int id, InjectorLike injector) {
    super(id, injector);
  }
}
