package com.facebook.inject;

import java.util.Set;

/**
 * What a module's configure adds to the injector being built: the modules it installs, class-keyed
 * bindings, multibindings and the members injectors that InjectionRegistry.inject uses.
 */
public class ModuleBinder {

  private final InjectionRegistry registry;

  ModuleBinder(InjectionRegistry registry) {
    this.registry = registry;
  }

  /**
   * Installs module (once per injector) and runs its configure with this binder. A class that is
   * not a module names a binding that another module provides; nothing is installed for it.
   */
  public void install(Class<?> module) {
    if (AbstractModule.class.isAssignableFrom(module) && registry.markInstalled(module)) {
      AbstractModule instance;
      try {
        java.lang.reflect.Constructor<?> constructor = module.getDeclaredConstructor();
        constructor.setAccessible(true);
        instance = (AbstractModule) constructor.newInstance();
      } catch (ReflectiveOperationException e) {
        throw new InjectionException("Cannot create module " + module.getName() + ": " + e);
      }
      instance.configure((Binder) this);
    }
  }

  public void require(Class<?> module) {
    install(module);
  }

  public void requireModule(Class<?> module) {
    install(module);
  }

  public void include(Class<?> module) {
    install(module);
  }

  public void register(Class<?> module) {
    install(module);
  }

  /**
   * Binds type. A later bindDefault of the same key does not replace it.
   */
  public <T> BindingBuilder bind(Class<T> type) {
    return new BindingBuilder(registry, type, false);
  }

  /**
   * Binds type unless a module binds it with bind.
   */
  public <T> BindingBuilder bindDefault(Class<T> type) {
    return new BindingBuilder(registry, type, true);
  }

  public <T> BindingBuilder bindProvider(Class<T> type) {
    return bind(type);
  }

  /**
   * Binds an assisted factory: each lookup gets a new factory handed this injector.
   */
  public <T> void bindAssistedProvider(final Class<T> factory) {
    registry.putBinding(new BindingKey(factory, null), new ReflectiveProvider<>(factory), false);
  }

  public <T> void bindFactory(Class<T> factory) {
    bindAssistedProvider(factory);
  }

  /**
   * Declares the multibinding of a listener interface; modules add members with bindMulti.
   */
  public <T> void bindInterface(Class<T> type) {
    declareMultiBinding(type);
  }

  public <T> MembersBinding bindMembersInjector(Class<T> type) {
    return new MembersBinding(registry, type);
  }

  public <T> MembersBinding bindMembers(Class<T> type) {
    return bindMembersInjector(type);
  }

  public <T> MembersBinding bindComponent(Class<T> type) {
    return bindMembersInjector(type);
  }

  public <T> MembersBinding bindInjector(Class<T> type) {
    return bindMembersInjector(type);
  }

  public <T> MembersBinding bindActivity(Class<T> type) {
    return bindMembersInjector(type);
  }

  public <T> MembersBinding requestInjection(Class<T> type) {
    return bindMembersInjector(type);
  }

  public <T> MultiBinding bindMulti(Class<T> type) {
    return new MultiBinding(registry, new BindingKey(type, null));
  }

  public <T> MultiBinding multiBind(Class<T> type) {
    return bindMulti(type);
  }

  public <T> MultiBinding multibind(Class<T> type) {
    return bindMulti(type);
  }

  public <T> MultiBinding addBinding(Class<T> type) {
    return bindMulti(type);
  }

  /**
   * Declares a multibinding, which is empty until modules add to it.
   */
  public <T> void declareMultiBinding(Class<T> type) {
    registry.multibinding(new BindingKey(type, null));
  }

  public <T> void declareAnnotatedMultiBinding(Class<T> type, Class<?> qualifier) {
    registry.multibinding(new BindingKey(type, qualifier));
  }

  /**
   * Declares that type is bound by another module. Nothing to do when configuring: looking up an
   * unbound type throws InjectionException.
   */
  public <T> void declareBinding(Class<T> type) {
  }

  /**
   * Needs type to be bound by another module; like declareBinding, a missing binding shows as an
   * InjectionException when the type is looked up.
   */
  public <T> void assertBindingInstalled(Class<T> type) {
    declareBinding(type);
  }

  /**
   * The target of bind/bindDefault: another key, a provider, or a members injector for the
   * bound class.
   */
  public static final class BindingBuilder {
    private final InjectionRegistry registry;
    private final Class<?> type;
    private final boolean isDefault;
    private Class<?> qualifier;
    private BindingKey key;

    BindingBuilder(InjectionRegistry registry, Class<?> type, boolean isDefault) {
      this.registry = registry;
      this.type = type;
      this.isDefault = isDefault;
    }

    public BindingBuilder annotatedWith(Class<?> qualifier) {
      this.qualifier = qualifier;
      return this;
    }

    /**
     * Binds to the binding of another type, such as an interface to its implementation.
     */
    public BindingBuilder to(Class<?> target) {
      return toKey(target, null);
    }

    public BindingBuilder to(Class<?> target, Class<?> targetQualifier) {
      return toKey(target, targetQualifier);
    }

    public BindingBuilder toKey(Class<?> target, Class<?> targetQualifier) {
      key = new BindingKey(type, qualifier);
      registry.putBinding(key, new LinkedProvider(registry, new BindingKey(target, targetQualifier)),
          isDefault);
      return this;
    }

    /**
     * Binds to a provider; a provider that is an Injector is handed this injector.
     */
    public BindingBuilder toProvider(javax.inject.Provider<?> provider) {
      if (provider instanceof Injector) {
        ((Injector) provider).setInjector(registry);
      }
      key = new BindingKey(type, qualifier);
      registry.putBinding(key, provider, isDefault);
      return this;
    }

    /**
     * Binds to a provider instance; see toProvider.
     */
    public BindingBuilder to(javax.inject.Provider<?> provider) {
      return toProvider(provider);
    }

    /**
     * Registers injector as the members injector of the bound class.
     */
    public void using(Injector injector) {
      registry.putMembersInjector(type, injector);
    }

    public void toInjector(Injector injector) {
      using(injector);
    }

    /**
     * Scopes the binding: with javax.inject.Singleton or ContextScoped, one instance per injector.
     */
    public void in(Class<?> scope) {
      if (key != null && isSingletonScope(scope)) {
        registry.scopeAsSingleton(key);
      }
    }

    public void inScope(Class<?> scope) {
      in(scope);
    }

    private static boolean isSingletonScope(Class<?> scope) {
      return scope == javax.inject.Singleton.class || scope == ContextScoped.class;
    }
  }

  /**
   * The members injector of a class.
   */
  public static final class MembersBinding {
    private final InjectionRegistry registry;
    private final Class<?> type;

    MembersBinding(InjectionRegistry registry, Class<?> type) {
      this.registry = registry;
      this.type = type;
    }

    public void toInjector(Injector injector) {
      registry.putMembersInjector(type, injector);
    }

    public void toProvider(Injector injector) {
      toInjector(injector);
    }

    public void to(Injector injector) {
      toInjector(injector);
    }

    public void injectWith(Injector injector) {
      toInjector(injector);
    }

    public void withInjector(Injector injector) {
      toInjector(injector);
    }

    public void toInstance(Injector injector) {
      toInjector(injector);
    }
  }

  /**
   * Adds members to a multibinding.
   */
  public static final class MultiBinding {
    private final InjectionRegistry registry;
    private final BindingKey key;

    MultiBinding(InjectionRegistry registry, BindingKey key) {
      this.registry = registry;
      this.key = key;
    }

    /**
     * Adds the binding of member to the set.
     */
    public MultiBinding add(Class<?> member) {
      Set<BindingKey> members = registry.multibinding(key);
      members.add(new BindingKey(member, null));
      return this;
    }

    public MultiBinding to(Class<?> member) {
      return add(member);
    }
  }

  /**
   * Resolves another key of the same injector.
   */
  private static final class LinkedProvider implements javax.inject.Provider<Object> {
    private final InjectionRegistry registry;
    private final BindingKey target;

    LinkedProvider(InjectionRegistry registry, BindingKey target) {
      this.registry = registry;
      this.target = target;
    }

    @Override
    public Object get() {
      return registry.getInstance(target.type, target.qualifier);
    }
  }

  /**
   * Creates a new assisted factory with its no-argument constructor and hands it the injector.
   */
  private final class ReflectiveProvider<T> implements javax.inject.Provider<T> {
    private final Class<T> factory;

    ReflectiveProvider(Class<T> factory) {
      this.factory = factory;
    }

    @Override
    public T get() {
      try {
        java.lang.reflect.Constructor<T> constructor = factory.getDeclaredConstructor();
        constructor.setAccessible(true);
        T instance = constructor.newInstance();
        if (instance instanceof Injector) {
          ((Injector) instance).setInjector(registry);
        }
        return instance;
      } catch (ReflectiveOperationException e) {
        throw new InjectionException("Cannot create " + factory.getName() + ": " + e);
      }
    }
  }
}
