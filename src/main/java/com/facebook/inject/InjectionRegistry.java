package com.facebook.inject;

import android.app.Application;
import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The root injector of the process and the static entry point that activities, services,
 * fragments and views call to have their fields filled.
 *
 * <p>FlashApplication builds it once, from the process root module with the Application bound as
 * Context, and publishes it: {@code InjectionRegistry.initialize(app, new
 * ___DEFAULT___ProcessRootModule())}. Building runs every installed module's configure, which
 * records the class-keyed bindings (the lookups taken when DebugFlags.debug is set), the
 * multibindings and the members injectors. Static-path lookups (StaticBindingDispatcher) take
 * this injector as their context and reach the Context binding through getInstance.
 */
public final class InjectionRegistry extends ApplicationInjector {

  private static volatile InjectionRegistry root;

  private final Map<BindingKey, Binding> bindings = new HashMap<>();
  private final Map<BindingKey, Set<BindingKey>> multibindings = new HashMap<>();
  private final Map<Class<?>, Injector> membersInjectors = new HashMap<>();
  private final Set<Class<?>> installedModules = new HashSet<>();

  /**
   * Builds an injector with context bound as Context (and as Application when it is one) and
   * the given modules installed. It is not published; see initialize. A null context binds no
   * Context.
   */
  public static InjectionRegistry create(Context context, AbstractModule... modules) {
    InjectionRegistry registry = new InjectionRegistry();
    if (context != null) {
      registry.putBinding(new BindingKey(Context.class, null), new InstanceBinding(context), false);
    }
    if (context instanceof Application) {
      registry.putBinding(
          new BindingKey(Application.class, null), new InstanceBinding(context), false);
    }
    Binder binder = new Binder(registry);
    for (AbstractModule module : modules) {
      if (registry.markInstalled(module.getClass())) {
        module.configure(binder);
      }
    }
    return registry;
  }

  /**
   * Builds the root injector (see create) and publishes it to the static entry points.
   */
  public static InjectionRegistry initialize(Context context, AbstractModule rootModule) {
    InjectionRegistry registry = create(context, rootModule);
    root = registry;
    return registry;
  }

  /**
   * The published root injector.
   */
  public static InjectionRegistry get() {
    InjectionRegistry registry = root;
    if (registry == null) {
      throw new IllegalStateException(
          "No root injector: the Application must call InjectionRegistry.initialize first");
    }
    return registry;
  }

  /**
   * Fills the fields of instance with the members injector bound for type.
   */
  public static void inject(Class<?> type, Object instance) {
    get().injectMembersOf(type, instance);
  }

  public static void injectMembers(Class<?> type, Object instance) {
    inject(type, instance);
  }

  public static void injectComponent(Class<?> type, Object instance) {
    inject(type, instance);
  }

  public static void register(Class<?> type, Object instance) {
    inject(type, instance);
  }

  public static void injectMembersWithContext(Class<?> type, Object instance, Context context) {
    inject(type, instance);
  }

  private InjectionRegistry() {
  }

  void injectMembersOf(Class<?> type, Object instance) {
    Injector injector;
    synchronized (membersInjectors) {
      injector = membersInjectors.get(type);
    }
    if (injector == null) {
      throw new InjectionException("No members injector bound for " + type.getName());
    }
    injector.injectMembers(instance);
  }

  boolean markInstalled(Class<?> module) {
    return installedModules.add(module);
  }

  synchronized void putBinding(BindingKey key, javax.inject.Provider<?> provider, boolean isDefault) {
    Binding existing = bindings.get(key);
    if (isDefault && existing != null) {
      return;
    }
    bindings.put(key, new Binding(provider, isDefault));
  }

  synchronized void scopeAsSingleton(BindingKey key) {
    Binding binding = bindings.get(key);
    if (binding != null) {
      binding.singleton = true;
    }
  }

  synchronized Set<BindingKey> multibinding(BindingKey key) {
    Set<BindingKey> members = multibindings.get(key);
    if (members == null) {
      members = new LinkedHashSet<>();
      multibindings.put(key, members);
    }
    return members;
  }

  void putMembersInjector(Class<?> type, Injector injector) {
    injector.setInjector(this);
    synchronized (membersInjectors) {
      membersInjectors.put(type, injector);
    }
  }

  @Override
  public <T> T getInstance(Class<T> type) {
    return getInstance(type, null);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getInstance(Class<T> type, Class<?> qualifier) {
    BindingKey key = new BindingKey(type, qualifier);
    Binding binding;
    synchronized (this) {
      binding = bindings.get(key);
    }
    if (binding == null) {
      throw new InjectionException("No binding for " + key);
    }
    return (T) binding.get();
  }

  @Override
  public <T> Lazy<T> getLazy(final Class<T> type) {
    return new Lazy<T>() {
      private volatile T value;

      @Override
      public T get() {
        if (value == null) {
          synchronized (this) {
            if (value == null) {
              value = getInstance(type);
            }
          }
        }
        return value;
      }
    };
  }

  @Override
  public <T> Provider<T> getProvider(Class<T> type) {
    return getProvider(type, null);
  }

  @Override
  public <T> Provider<T> getProvider(final Class<T> type, final Class<?> qualifier) {
    Provider<T> provider = new Provider<T>() {
      @Override
      public T get() {
        return InjectionRegistry.this.getInstance(type, qualifier);
      }
    };
    provider.setInjector(this);
    return provider;
  }

  @Override
  public <T> Set<T> getSet(Class<T> type) {
    return getSet(type, null);
  }

  @SuppressWarnings("unchecked")
  private <T> Set<T> getSet(Class<T> type, Class<?> qualifier) {
    BindingKey key = new BindingKey(type, qualifier);
    Set<BindingKey> members;
    synchronized (this) {
      members = multibindings.get(key);
      if (members == null) {
        throw new InjectionException("No multibinding for " + key);
      }
      members = new LinkedHashSet<>(members);
    }
    Set<T> set = new LinkedHashSet<>();
    for (BindingKey member : members) {
      set.add((T) getInstance(member.type, member.qualifier));
    }
    return Collections.unmodifiableSet(set);
  }

  @Override
  public <T> Lazy<Set<T>> getLazySet(Class<T> type) {
    return getLazySet(type, null);
  }

  @Override
  public <T> Lazy<Set<T>> getLazySet(final Class<T> type, final Class<?> qualifier) {
    return new Lazy<Set<T>>() {
      private volatile Set<T> value;

      @Override
      public Set<T> get() {
        if (value == null) {
          value = getSet(type, qualifier);
        }
        return value;
      }
    };
  }

  @Override
  public InjectionRegistry getApplicationInjector() {
    return this;
  }

  @Override
  public InjectorLike getScopeAwareInjector() {
    InjectorLike scope = ScopeStack.current();
    return scope != null ? scope : this;
  }

  /**
   * A bound provider, with its single instance once it is scoped as a singleton.
   */
  private static final class Binding {
    private final javax.inject.Provider<?> provider;
    final boolean isDefault;
    volatile boolean singleton;
    private volatile Object instance;

    Binding(javax.inject.Provider<?> provider, boolean isDefault) {
      this.provider = provider;
      this.isDefault = isDefault;
    }

    Object get() {
      if (!singleton) {
        return provider.get();
      }
      if (instance == null) {
        synchronized (this) {
          if (instance == null) {
            instance = provider.get();
          }
        }
      }
      return instance;
    }
  }

  /**
   * An object bound as it is, such as the Context.
   */
  private static final class InstanceBinding implements javax.inject.Provider<Object> {
    private final Object instance;

    InstanceBinding(Object instance) {
      this.instance = instance;
    }

    @Override
    public Object get() {
      return instance;
    }
  }
}
