package com.facebook.inject;

import java.util.Set;

/**
 * A Lazy of the multibinding set with the given InjectionKeys id.
 */
public class LazySet<T> implements Lazy<Set<T>> {

  private final StaticLazy<Set<T>> set;

  public LazySet(int id, InjectorLike injector) {
    set = new StaticLazy<>(id, injector);
  }

  @Override
  public Set<T> get() {
    return set.get();
  }
}
