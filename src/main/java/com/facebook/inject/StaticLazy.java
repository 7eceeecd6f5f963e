package com.facebook.inject;

/**
 * A Lazy on the static path: the first get resolves the binding id through
 * StaticBindingDispatcher with the context it was made with, and later gets return the same
 * object.
 */
public class StaticLazy<T> implements Lazy<T> {

  private final int id;
  private final InjectorLike injector;
  private volatile boolean resolved;
  private T value;

  public StaticLazy(int id, InjectorLike injector) {
    this.id = id;
    this.injector = injector;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    if (!resolved) {
      synchronized (this) {
        if (!resolved) {
          value = (T) StaticBindingDispatcher.getBinding(id, injector);
          resolved = true;
        }
      }
    }
    return value;
  }
}
