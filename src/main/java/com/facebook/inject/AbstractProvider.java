package com.facebook.inject;

/**
 * Base of the generated providers and of assisted factories that build their objects through
 * their own create methods. Such a factory is bound as itself, so get has nothing to build.
 */
public abstract class AbstractProvider<T> extends Provider<T> {

  @Override
  public T get() {
    throw new InjectionException(
        getClass().getName() + " builds its objects through its create methods, not get()");
  }
}
