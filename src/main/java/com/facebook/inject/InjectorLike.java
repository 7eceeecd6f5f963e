package com.facebook.inject;

import java.util.Set;

/**
 * The lookup context that modules, providers and members injectors resolve their dependencies
 * through. The class-keyed lookups are the path taken when DebugFlags.debug is set; the static
 * path passes the context on to StaticBindingDispatcher instead.
 */
public interface InjectorLike {

  <T> T getInstance(Class<T> type);

  /**
   * The binding of type under the qualifier annotation, such as ExecutorService with Background.
   */
  <T> T getInstance(Class<T> type, Class<?> qualifier);

  <T> Lazy<T> getLazy(Class<T> type);

  <T> Provider<T> getProvider(Class<T> type);

  <T> Provider<T> getProvider(Class<T> type, Class<?> qualifier);

  /**
   * Every binding added to the multibinding of type.
   */
  <T> Set<T> getSet(Class<T> type);

  <T> Lazy<Set<T>> getLazySet(Class<T> type);

  <T> Lazy<Set<T>> getLazySet(Class<T> type, Class<?> qualifier);

  /**
   * The root injector of the process. Singletons take their dependencies from it, so that they
   * never hold on to a shorter-lived scope.
   */
  InjectionRegistry getApplicationInjector();

  /**
   * The injector of the scope being built on this thread, or the root injector outside any scope.
   */
  InjectorLike getScopeAwareInjector();
}
