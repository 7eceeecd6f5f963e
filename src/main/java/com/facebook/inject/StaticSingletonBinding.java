package com.facebook.inject;

/**
 * A singleton binding on the static path, usable as Provider and as Lazy: the first get
 * resolves the binding id, and every get returns that object.
 */
public class StaticSingletonBinding<T> extends Provider<T> {

  private final StaticLazy<T> instance;

  public StaticSingletonBinding(int id, InjectorLike injector) {
    instance = new StaticLazy<>(id, injector);
    setInjector(injector);
  }

  @Override
  public T get() {
    return instance.get();
  }
}
