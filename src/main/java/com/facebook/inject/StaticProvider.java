package com.facebook.inject;

/**
 * A Provider on the static path: each get resolves the binding id through
 * StaticBindingDispatcher, so an unscoped binding yields a new object each time.
 */
public class StaticProvider<T> extends Provider<T> {

  private final int id;

  public StaticProvider(int id, InjectorLike injector) {
    this.id = id;
    setInjector(injector);
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    return (T) StaticBindingDispatcher.getBinding(id, getInjector());
  }
}
