/*
 * Dependency module for sessionless gatekeeper storage. It supplies three lazily created
 * singletons, each cached in a static volatile field: a GatekeeperStore, a NamedGatekeeperStore,
 * and a GatekeeperStoreBuilder built from those two plus the application context. Each getter uses
 * double-checked locking around a SingletonScopeGuard. The builder's inputs come through the
 * Instance and Context lookups, which ask the injector directly in debug mode and otherwise go
 * through StaticBindingDispatcher keys.
 */
package com.facebook.gk.sessionless;

import android.content.Context;

import com.facebook.gk.store.GatekeeperStore;
import com.facebook.gk.store.GatekeeperStoreBuilder;
import com.facebook.gk.store.GatekeeperWriter;
import com.facebook.gk.store.NamedGatekeeperStore;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.inject.BaseModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.KeyedProvider;
import com.facebook.inject.SingletonScopeGuard;

import javax.inject.Provider;

@com.facebook.keep.annotations.Keep
public class GkSessionlessModule extends BaseModule {
  @Override
  protected void configure() {
    GkSessionlessModuleBindings.registerBindings(getBinder());
  }

  @Sessionless
  @javax.inject.Singleton
  static GatekeeperStore createGatekeeperStore() {
    // Makes a new store on each call; the single shared instance comes from getGatekeeperStore
    // caching it.
    return new SessionlessGatekeeperStore();
  }

  @Sessionless
  @javax.inject.Singleton
  static GatekeeperStoreBuilder createGatekeeperStoreImpl(
      Context applicationContext,
      @Sessionless GatekeeperStore gkstore,
      @Sessionless NamedGatekeeperStore gkstore2) {

    // getApplicationContext is applied again, so the builder holds the application-wide context
    // even if a narrower one is injected.
    return GatekeeperStoreBuilder.newBuilder(applicationContext.getApplicationContext())
        .setGatekeeperStore(gkstore)
        .setNamedGatekeeperStore(gkstore2)
        .build();
  }

  @Sessionless
  @javax.inject.Singleton
  static NamedGatekeeperStore createSessionlessStore() {
    // Makes a new store on each call; caching happens in getSessionlessStore.
    return new com.facebook.gk.named.NamedGatekeeperStoreImpl("SessionlessGatekeeperStore");
  }

  public static final Object getGatekeeperStore(InjectorLike injector) {
    // The unlocked null check is the fast path once the field is set; volatile makes the published
    // object visible to other threads.
    if (gatekeeperStore == null)
      synchronized (GatekeeperStore.class) {
        // If begin returns null, nothing is created and the current field value, possibly still
        // null, is returned.
        SingletonScopeGuard unscopedInjector =
            SingletonScopeGuard.begin(gatekeeperStore, injector);
        if (unscopedInjector != null) {
          try {
            // The result is unused here, unlike in getGatekeeperStoreImpl, which passes it to the
            // input lookups.
            injector.getApplicationInjector();
            gatekeeperStore = createGatekeeperStore();
          } finally {
            // end runs even if creation throws, so the guard is always closed and the field stays
            // null for a later attempt.
            unscopedInjector.end();
          }
        }
      }
    return gatekeeperStore;
  }

  public static final Object getGatekeeperStoreImpl(InjectorLike injector) {
    if (gatekeeperStoreImpl == null)
      synchronized (GatekeeperStoreBuilder.class) {
        SingletonScopeGuard unscopedInjector =
            SingletonScopeGuard.begin(gatekeeperStoreImpl, injector);
        if (unscopedInjector != null) {
          try {
            InjectionRegistry applicationInjector = injector.getApplicationInjector();
            // The inputs are resolved through the application injector in the order context,
            // store, named store, and only then is the builder run.
            gatekeeperStoreImpl =
                createGatekeeperStoreImpl(
                    getContext(applicationInjector),
                    getGatekeeperStoreInstance(applicationInjector),
                    getSessionlessStoreInstance(applicationInjector));
          } finally {
            // Closes the guard even when an input lookup or the build throws, leaving the field
            // null.
            unscopedInjector.end();
          }
        }
      }
    return gatekeeperStoreImpl;
  }

  public static final Object getSessionlessStore(InjectorLike injector) {
    // Same double-checked pattern, locked on the NamedGatekeeperStore class.
    if (sessionlessStore == null)
      synchronized (NamedGatekeeperStore.class) {
        SingletonScopeGuard unscopedInjector =
            SingletonScopeGuard.begin(sessionlessStore, injector);
        if (unscopedInjector != null) {
          try {
            injector.getApplicationInjector();
            sessionlessStore = createSessionlessStore();
          } finally {
            unscopedInjector.end();
          }
        }
      }
    return sessionlessStore;
  }

  /**
   * Static caches shared by all callers; each stays null until its first successful creation.
   */
  private static volatile GatekeeperStore gatekeeperStore;
  private static volatile GatekeeperStoreBuilder gatekeeperStoreImpl;
  private static volatile NamedGatekeeperStore sessionlessStore;

  public static Provider getGatekeeperWriterProvider(InjectorLike injector) {
    // In debug mode, returns the injector's provider for the Sessionless-qualified writer.
    // Otherwise returns a KeyedProvider tied to the sessionless writer key and this injector.
    return DebugFlags.debug
        ? injector.getProvider(GatekeeperWriter.class, Sessionless.class)
        : new KeyedProvider<>(InjectionKeys.SESSIONLESS_GATEKEEPER_WRITER, injector);
  }

  public static NamedGatekeeperStore getSessionlessStoreInstance(InjectorLike injector) {
    // Debug mode does a qualified class lookup; otherwise the static binding for the sessionless
    // named-store key is used.
    if (DebugFlags.debug) {
      return injector.getInstance(NamedGatekeeperStore.class, Sessionless.class);
    }
    return (NamedGatekeeperStore)
        StaticBindingDispatcher.getBinding(
            InjectionKeys.SESSIONLESS_NAMED_GATEKEEPER_STORE, injector);
  }

  public static GatekeeperStore getGatekeeperStoreInstance(InjectorLike injector) {
    // Same split as the other lookups, keyed by InjectionKeys.SESSIONLESS_GATEKEEPER_STORE outside
    // debug mode.
    if (DebugFlags.debug) {
      return injector.getInstance(GatekeeperStore.class, Sessionless.class);
    }
    return (GatekeeperStore)
        StaticBindingDispatcher.getBinding(InjectionKeys.SESSIONLESS_GATEKEEPER_STORE, injector);
  }

  public static Context getContext(InjectorLike injector) {
    // Unqualified Context lookup in debug mode; otherwise the static binding keyed by
    // InjectionKeys.CONTEXT.
    if (DebugFlags.debug) {
      return injector.getInstance(Context.class);
    }
    return (Context) StaticBindingDispatcher.getBinding(InjectionKeys.CONTEXT, injector);
  }
}
