package com.facebook.inject;

import java.util.Set;

/**
 * Base of every object that takes part in injection: members injectors, providers and assisted
 * factories. Each one is handed the injector that binds it (setInjector) and resolves all of its
 * lookups through that injector, so that it can pass itself as the lookup context to the
 * modules' provide methods. The root of the chain is the {@link ApplicationInjector}.
 *
 * <p>A members injector overrides one of injectMembers, inject, injectInto or bind(Object); each of
 * these hands on to the next, so whichever one a subclass overrides is the one that runs.
 */
public class Injector
    implements InjectionContext, InjectorContext, Resolver, InstanceResolver, ProviderContext,
        InjectionScope {

  private volatile InjectorLike injector;

  /**
   * Sets the injector that this object resolves its dependencies through.
   */
  public void setInjector(InjectorLike injector) {
    this.injector = injector;
  }

  /**
   * Same as setInjector; the name some assisted providers use.
   */
  public void initialize(InjectorLike injector) {
    setInjector(injector);
  }

  /**
   * Same as setInjector; the name some providers use.
   */
  public void init(InjectorLike injector) {
    setInjector(injector);
  }

  /**
   * Same as setInjector; the name object providers and factories use.
   */
  public void bind(InjectorLike injector) {
    setInjector(injector);
  }

  /**
   * The injector this object was handed. Looking anything up before one was handed over throws
   * InjectionException.
   */
  protected InjectorLike getInjector() {
    InjectorLike current = injector;
    if (current == null) {
      return Providers.throwLocalInjectionError();
    }
    return current;
  }

  /**
   * Fills the fields of instance.
   */
  public void injectMembers(Object instance) {
    inject(instance);
  }

  public void inject(Object instance) {
    injectInto(instance);
  }

  public void injectInto(Object instance) {
    bind(instance);
  }

  public void bind(Object instance) {
    throw new InjectionException(
        getClass().getName() + " is not a members injector and cannot inject "
            + instance.getClass().getName());
  }

  @Override
  public <T> T getInstance(Class<T> type) {
    return getInjector().getInstance(type);
  }

  @Override
  public <T> T getInstance(Class<T> type, Class<?> qualifier) {
    return getInjector().getInstance(type, qualifier);
  }

  @Override
  public <T> Lazy<T> getLazy(Class<T> type) {
    return getInjector().getLazy(type);
  }

  @Override
  public <T> Provider<T> getProvider(Class<T> type) {
    return getInjector().getProvider(type);
  }

  @Override
  public <T> Provider<T> getProvider(Class<T> type, Class<?> qualifier) {
    return getInjector().getProvider(type, qualifier);
  }

  @Override
  public <T> Set<T> getSet(Class<T> type) {
    return getInjector().getSet(type);
  }

  @Override
  public <T> Lazy<Set<T>> getLazySet(Class<T> type) {
    return getInjector().getLazySet(type);
  }

  @Override
  public <T> Lazy<Set<T>> getLazySet(Class<T> type, Class<?> qualifier) {
    return getInjector().getLazySet(type, qualifier);
  }

  @Override
  public InjectionRegistry getApplicationInjector() {
    return getInjector().getApplicationInjector();
  }

  @Override
  public InjectorLike getScopeAwareInjector() {
    return getInjector().getScopeAwareInjector();
  }
}
