package com.facebook.inject;

/**
 * Builds or looks up a binding on each get. A provider is bound into an injector (the binder
 * hands it over with setInjector) and passes itself as the lookup context to the modules'
 * provide methods, which is why it is an {@link Injector}. It also serves where a Lazy is taken.
 */
public abstract class Provider<T> extends Injector implements javax.inject.Provider<T>, Lazy<T> {

  @Override
  public abstract T get();
}
