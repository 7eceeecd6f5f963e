/*
 * Supplies the objects this module binds. configure hands the binder to ModuleBinder, which
 * declares every binding. The provide methods build instances: some make a new one on each call,
 * others build once into a volatile static field shared by all injectors. The get methods fetch a
 * provider's dependencies, so one provide call can pull in others; for example, provideDispatcher
 * resolves AccountManager, which provideAccountManager builds from the Context and AppSettings.
 */
package com.facebook.flash.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.auth.logout.LogoutListener;
import com.facebook.base.app.AppContext;
import com.facebook.flash.app.callback.ActionListener;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.dns.DnsResolver;
import com.facebook.flash.sockets.SslSocketFactoryProvider;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.BaseModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Injector;
import com.facebook.inject.ScopeGuard;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Singleton;

/**
 * configure delegates to ModuleBinder. The provide methods build instances, and the get methods
 * resolve dependencies through the injector when DebugFlags.debug is set, otherwise by key
 * through StaticBindingDispatcher.
 */
public class FlashCommonModule extends BaseModule {

  /**
   * Looks up the default SharedPreferences through AppContext on every call and returns it typed
   * as Object; nothing is cached.
   */
  public static final Object getSharedPreferences() {
    return getDefaultPreferences();
  }

  @Override
  protected void configure() {
    // This module registers nothing of its own; every binding comes from ModuleBinder.bind.
    ModuleBinder.bind(getBinder());
  }

  /**
   * Builds a new AppLifecycle on each call, using the ExecutorService qualified with MainThread.
   */
  public static final Object provideSessionHolder(final Injector injector) {
    return new AppLifecycle(getExecutorService(injector));
  }

  /**
   * Lazily builds one AppSettings for all callers. The unlocked null check skips locking once the
   * field is set. Inside the lock, creation depends only on ScopeGuard.enter, given the current
   * field value, returning a guard. exit runs in finally, so the guard is released even if
   * construction throws. When enter returns null, the current field value is returned, which may
   * still be null.
   */
  public static final Object provideSessionManager(final Injector injector) {
    if (sessionManager == null) {
      synchronized (AppSettings.class) {
        ScopeGuard holder
          = ScopeGuard.enter(sessionManager, injector);

        if (holder != null) {
          try {
            InjectionRegistry applicationInjector = injector.getApplicationInjector();
            sessionManager
              = new AppSettings();
          } finally {
            holder.exit();
          }
        }
      }
    }
    return sessionManager;
  }

  public static final Object provideContextHelper(final Injector injector) {
    // Builds a new AssetVersion on each call from the injected Context.
    return new AssetVersion(getAppContext(injector));
  }

  /**
   * Same lazy pattern, locked on AccountManager.class. Its Context and AppSettings come through
   * the application injector, which may not be the injector passed in, so building this can also
   * trigger provideSessionManager.
   */
  public static final Object provideAccountManager(final Injector injector) {
    if (channelManager == null) {
      synchronized (AccountManager.class) {
        ScopeGuard holder
          = ScopeGuard.enter(channelManager, injector);

        if (holder != null) {
          try {
            InjectionRegistry applicationInjector = injector.getApplicationInjector();
            channelManager = new AccountManager(
              getAppContext(applicationInjector), getSessionManager(applicationInjector));
          } finally {
            holder.exit();
          }
        }
      }
    }
    return channelManager;
  }

  /**
   * Locked on NetworkConfig.class. Its inputs are the Dispatcher, the SslSocketFactoryProvider
   * fetched by getAnalyticsLogger and the DnsResolver fetched by getEventLogger. The Dispatcher
   * itself needs AccountManager, so the first call can build that chain too.
   */
  public static final Object provideNetworkConfig(final Injector injector) {
    if (networkConfig == null) {
      synchronized (NetworkConfig.class) {
        ScopeGuard holder
          = ScopeGuard.enter(networkConfig, injector);

        if (holder != null) {
          try {
            InjectionRegistry applicationInjector = injector.getApplicationInjector();
            networkConfig = new NetworkConfig(getDispatcher(applicationInjector), getAnalyticsLogger(applicationInjector), getEventLogger(applicationInjector));
          } finally {
            holder.exit();
          }
        }
      }
    }
    return networkConfig;
  }

  public static final Object provideSetHolder(final Injector injector) {
    // Builds a new SetHolder on each call over the LogoutListener set, to which ModuleBinder adds
    // AppSettings and AccountManager.
    return new SetHolder(getAuthListeners(injector));
  }

  public static final Object provideLifecycleHelper(final Injector injector) {
    // Same lazy pattern, locked on LifecycleHelper.class; the object has no dependencies.
    if (lifecycleHelper == null) {
      synchronized (LifecycleHelper.class) {
        ScopeGuard holder
          = ScopeGuard.enter(lifecycleHelper, injector);

        if (holder != null) {
          try {
            InjectionRegistry applicationInjector = injector.getApplicationInjector();
            lifecycleHelper = new LifecycleHelper();
          } finally {
            holder.exit();
          }
        }
      }
    }
    return lifecycleHelper;
  }

  public static final Object provideListenerSet(final Injector injector) {
    // Builds a new ListenerDispatcher on each call over the injected ActionListener set.
    return new ListenerDispatcher(getAppListeners(injector));
  }

  public static final Object provideDispatcher(final Injector injector) {
    // Builds a new Dispatcher on each call from AccountManager and AssetVersion; the
    // AccountManager it receives is the cached one when resolution reaches provideAccountManager.
    return new Dispatcher(getAccountManagerInstance(injector), getContextHelperInstance(injector));
  }

  public static final Object provideObjectMapper(final Injector injector) {
    // One default ObjectMapper is shared by all callers; createObjectMapper runs at most once per
    // successful guard.
    if (jsonMapper == null) {
      synchronized (ObjectMapper.class) {
        ScopeGuard holder
          = ScopeGuard.enter(jsonMapper, injector);

        if (holder != null) {
          try {
            InjectionRegistry applicationInjector = injector.getApplicationInjector();
            jsonMapper = createObjectMapper();
          } finally {
            holder.exit();
          }
        }
      }
    }
    return jsonMapper;
  }

  /**
   * This method and provideSecondaryExecutor both lock OkHttpClient.class, so the two clients are
   * never built at the same time. This one stores the client from createSecondaryHttpClient, which
   * is NetworkConfig.getSecondaryClient, in primaryExecutor.
   */
  public static final Object provideExecutor(final Injector injector) {
    if (primaryExecutor == null) {
      synchronized (okhttp3.OkHttpClient.class) {
        ScopeGuard holder
          = ScopeGuard.enter(primaryExecutor, injector);

        if (holder != null) {
          try {
            primaryExecutor = createSecondaryHttpClient(
                getNetworkConfig(injector.getApplicationInjector()));
          } finally {
            holder.exit();
          }
        }
      }
    }
    return primaryExecutor;
  }

  /**
   * This one stores the client from createPrimaryHttpClient, which is
   * NetworkConfig.getPrimaryClient, in secondaryExecutor. Either call can first build
   * NetworkConfig through getNetworkConfig.
   */
  public static final Object provideSecondaryExecutor(final Injector injector) {
    if (secondaryExecutor == null) {
      synchronized (okhttp3.OkHttpClient.class) {
        ScopeGuard holder
          = ScopeGuard.enter(secondaryExecutor, injector);

        if (holder != null) {
          try {
            secondaryExecutor = createPrimaryHttpClient(
                getNetworkConfig(injector.getApplicationInjector()));
          } finally {
            holder.exit();
          }
        }
      }
    }
    return secondaryExecutor;
  }

  public static final Object provideCacheStore(final Injector injector) {
    // Lazily creates one AnalyticsImageLoader, locked on its own class.
    if (cacheStore == null) {
      synchronized (com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader.class) {
        ScopeGuard holder
          = ScopeGuard.enter(cacheStore, injector);

        if (holder != null) {
          try {
            InjectionRegistry applicationInjector = injector.getApplicationInjector();
            cacheStore = createCacheStore();
          } finally {
            holder.exit();
          }
        }
      }
    }
    return cacheStore;
  }

  /**
   * Every get method has this shape. When DebugFlags.debug is set, it asks the injector by type,
   * adding a qualifier where one is given. Otherwise it looks up a fixed InjectionKeys entry and
   * casts the result. If that key holds an object of a different type, the cast throws
   * ClassCastException.
   */
  public static NetworkConfig getNetworkConfig(final Injector injector) {
    return
      DebugFlags.debug ?
      injector.getInstance(NetworkConfig.class) :
      (NetworkConfig)StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_CONFIG, injector);
  }

  /**
   * The MainThread qualifier picks which ExecutorService binding is returned.
   */
  public static ExecutorService getExecutorService(final Injector injector) {
    return
      DebugFlags.debug ?
      injector.getInstance(ExecutorService.class, MainThread.class) :
      (ExecutorService)StaticBindingDispatcher.getBinding(InjectionKeys.MAIN_THREAD_EXECUTOR, injector);
  }

  public static AppSettings getSessionManager(final Injector injector) {
    return
      DebugFlags.debug ?
      injector.getInstance(AppSettings.class) :
      (AppSettings)StaticBindingDispatcher.getBinding(InjectionKeys.APP_SETTINGS, injector);
  }

  public static Context getAppContext(final Injector injector) {
    return
      DebugFlags.debug ?
      injector.getInstance(Context.class) :
      (Context)StaticBindingDispatcher.getBinding(InjectionKeys.CONTEXT, injector);
  }

  /**
   * Despite the method name, this returns the DnsResolver bound under DNS_RESOLVER.
   */
  public static DnsResolver getEventLogger(final Injector injector) {
    return
      DebugFlags.debug ?
      injector.getInstance(DnsResolver.class) :
      (DnsResolver)StaticBindingDispatcher.getBinding(InjectionKeys.DNS_RESOLVER, injector);
  }

  /**
   * Despite the method name, this returns the SslSocketFactoryProvider bound under
   * SSL_SOCKET_FACTORY_PROVIDER.
   */
  public static SslSocketFactoryProvider getAnalyticsLogger(final Injector injector) {
    return
      DebugFlags.debug ?
      injector.getInstance(SslSocketFactoryProvider.class) :
      (SslSocketFactoryProvider)StaticBindingDispatcher.getBinding(InjectionKeys.SSL_SOCKET_FACTORY_PROVIDER, injector);
  }

  public static Dispatcher getDispatcher(final Injector injector) {
    return
      DebugFlags.debug ?
      injector.getInstance(Dispatcher.class) :
      (Dispatcher)StaticBindingDispatcher.getBinding(InjectionKeys.DISPATCHER, injector);
  }

  /**
   * Returns a raw Set: the LogoutListener multibinding in debug mode, otherwise whatever is bound
   * under LOGOUT_LISTENERS.
   */
  public static Set getAuthListeners(final Injector injector) {
    return
      DebugFlags.debug ?
      injector.getSet(LogoutListener.class) :
      (Set)StaticBindingDispatcher.getBinding(InjectionKeys.LOGOUT_LISTENERS, injector);
  }

  /**
   * Returns a raw Set: the ActionListener multibinding in debug mode, otherwise whatever is bound
   * under ACTION_LISTENERS.
   */
  public static Set getAppListeners(final Injector injector) {
    return
      DebugFlags.debug ?
      injector.getSet(ActionListener.class) :
      (Set)StaticBindingDispatcher.getBinding(InjectionKeys.ACTION_LISTENERS, injector);
  }

  public static AssetVersion getContextHelperInstance(final Injector injector) {
    return
      DebugFlags.debug ?
      injector.getInstance(AssetVersion.class) :
      (AssetVersion)StaticBindingDispatcher.getBinding(InjectionKeys.ASSET_VERSION, injector);
  }

  public static AccountManager getAccountManagerInstance(final Injector injector) {
    return
      DebugFlags.debug ?
      injector.getInstance(AccountManager.class) :
      (AccountManager)StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER, injector);
  }

  /**
   * These fields are the caches for the lazy provide methods. Because they are volatile, a thread
   * that sees a non-null value at the unlocked check also sees the fully constructed object.
   */
  private static volatile NetworkConfig networkConfig;
  private static volatile AppSettings sessionManager;
  private static volatile AccountManager channelManager;
  private static volatile LifecycleHelper lifecycleHelper;
  private static volatile ObjectMapper jsonMapper;
  private static volatile okhttp3.OkHttpClient primaryExecutor;
  private static volatile okhttp3.OkHttpClient secondaryExecutor;
  private static volatile com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader cacheStore;

  @CommonSettings
  @Singleton
  static okhttp3.OkHttpClient createPrimaryHttpClient(NetworkConfig config) {
    // Builds nothing itself; caching comes from the provide method that stores the result.
    return config.getPrimaryClient();
  }

  @Secondary
  @Singleton
  static okhttp3.OkHttpClient createSecondaryHttpClient(NetworkConfig config) {
    return config.getSecondaryClient();
  }

  /**
   * Returns a new default ObjectMapper on each call; the one shared instance exists only because
   * provideObjectMapper keeps it.
   */
  @Singleton
  static ObjectMapper createObjectMapper() {
    return new ObjectMapper();
  }

  @Singleton
  static com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader createCacheStore() {
    return new com.thirdparty.analytics.image.loader.core.AnalyticsImageLoader();
  }

  static SharedPreferences getDefaultPreferences() {
    // Resolved on each call; the result is the same default preferences that DebugToastSettings
    // reads.
    return PreferenceManager.getDefaultSharedPreferences(AppContext.get());
  }
}
