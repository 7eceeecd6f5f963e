package com.facebook.inject;

/**
 * A Provider of the binding with the given InjectionKeys id; see StaticProvider.
 */
public class KeyedProvider<T> extends StaticProvider<T> {

  public KeyedProvider(int id, InjectorLike injector) {
    super(id, injector);
  }
}
