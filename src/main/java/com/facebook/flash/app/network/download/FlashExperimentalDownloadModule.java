/*
 * Binds the download components. configure hands registration to DownloadModule, and the provide
 * methods build the instances. The coordinator, connection creator, prefetcher and analytics
 * logger are lazy singletons held in static volatile fields, each built under a lock on its own
 * class object. Their dependencies are resolved from the application injector. Each resolve method
 * gets one dependency in one of two ways: outside debug mode it looks up a static binding table by
 * an InjectionKeys constant; in debug mode it asks the injector for the type directly.
 */
package com.facebook.flash.app.network.download;

import okhttp3.OkHttpClient;

import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.config.DownloaderConfig;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.CommonSettings;
import com.facebook.flash.service.network.DownloadDiskCacheManager;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.flash.service.network.NetworkState;
import com.facebook.inject.BaseModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Injector;
import com.facebook.inject.SingletonScope;

import java.util.concurrent.ExecutorService;

public class FlashExperimentalDownloadModule extends BaseModule {
  /**
   * Volatile, so a thread that sees a non-null value before taking the lock also sees a fully
   * constructed object.
   */
  private static volatile MessageDownloadPrefetcher prefetcher;
  private static volatile DownloadCoordinator downloadCoordinator;
  private static volatile DownloadConnectionCreator connectionCreator;
  private static volatile DownloadAnalyticsLogger analyticsLogger;

  @Override
  protected void configure() {
    DownloadModule.registerComponents(getBinder());
  }

  /**
   * Unlike the providers below, this caches nothing: each call builds a new NetworkRequestRunner,
   * and its dependencies come from the given injector rather than the application injector.
   */
  public static final Object provideNetworkRequestRunner(final Injector injector) {
    return new NetworkRequestRunner(
        resolveNetworkExecutor(injector),
        resolveDownloadExecutor(injector),
        resolveDiskCacheManager(injector),
        resolveAnalyticsLogger(injector));
  }

  public static final Object providePrefetcher(final Injector injector) {
    // Fast path: once the field is set, no lock is taken.
    if (prefetcher == null) {
      synchronized (MessageDownloadPrefetcher.class) {
        // SingletonScope.enter receives the current field value. When it returns null, nothing is
        // built and the current field value, which may still be null, is returned.
        final SingletonScope scope = SingletonScope.enter(prefetcher, injector);
        if (scope != null) {
          try {
            // Dependencies come from the application injector, so the singleton is built from
            // application-wide bindings whichever injector asked for it.
            final InjectionRegistry appInjector = injector.getApplicationInjector();
            // The last argument is the DownloaderConfig returned by resolveAppLogger.
            prefetcher = new MessageDownloadPrefetcher(
                resolveDownloadExecutor(appInjector),
                resolveDownloadCoordinator(appInjector),
                resolveNetworkState(appInjector),
                resolveAppSettings(appInjector),
                resolveAppLogger(appInjector));
          } finally {
            // The scope is exited in finally, even if a constructor throws. The field then stays
            // null and a later call tries again.
            scope.exit();
          }
        }
      }
    }
    return prefetcher;
  }

  /**
   * Same lazy-singleton pattern as providePrefetcher, locking on DownloadCoordinator.class. The
   * coordinator and NetworkRequestRunner both receive the analytics logger from
   * resolveAnalyticsLogger.
   */
  public static final Object provideCoordinator(final Injector injector) {
    if (downloadCoordinator == null) {
      synchronized (DownloadCoordinator.class) {
        final SingletonScope scope = SingletonScope.enter(downloadCoordinator, injector);
        if (scope != null) {
          try {
            final InjectionRegistry appInjector = injector.getApplicationInjector();
            downloadCoordinator = new DownloadCoordinator(
                resolveDownloadExecutor(appInjector),
                resolveDiskCacheManager(appInjector),
                resolveNetworkRequestRunner(appInjector),
                resolveAnalyticsLogger(appInjector));
          } finally {
            scope.exit();
          }
        }
      }
    }
    return downloadCoordinator;
  }

  /**
   * Same lazy-singleton pattern, locking on DownloadConnectionCreator.class. It builds one creator
   * around the shared HTTP client.
   */
  public static final Object provideConnectionCreator(final Injector injector) {
    if (connectionCreator == null) {
      synchronized (DownloadConnectionCreator.class) {
        final SingletonScope scope = SingletonScope.enter(connectionCreator, injector);
        if (scope != null) {
          try {
            final InjectionRegistry appInjector = injector.getApplicationInjector();
            connectionCreator = new DownloadConnectionCreator(
                resolveHttpClient(appInjector));
          } finally {
            scope.exit();
          }
        }
      }
    }
    return connectionCreator;
  }

  /**
   * Same lazy-singleton pattern, locking on DownloadAnalyticsLogger.class. It uses the
   * two-argument constructor, not the provider overload.
   */
  public static final Object provideAnalyticsLogger(final Injector injector) {
    if (analyticsLogger == null) {
      synchronized (DownloadAnalyticsLogger.class) {
        final SingletonScope scope = SingletonScope.enter(analyticsLogger, injector);
        if (scope != null) {
          try {
            final InjectionRegistry appInjector = injector.getApplicationInjector();
            analyticsLogger = new DownloadAnalyticsLogger(
                resolveAnalytics(appInjector),
                resolveAppSettings(appInjector));
          } finally {
            scope.exit();
          }
        }
      }
    }
    return analyticsLogger;
  }
  /**
   * The static path casts whatever is bound under the key, so a binding of another type fails with
   * ClassCastException here and not at the caller.
   */
  public static NetworkExecutor resolveNetworkExecutor(Injector injector) {
    if (!DebugFlags.debug) {
      return (NetworkExecutor) StaticBindingDispatcher.getBinding(
          InjectionKeys.NETWORK_EXECUTOR,
          injector);
    } else {
      return injector.getInstance(NetworkExecutor.class);
    }
  }


  /**
   * Despite the method name, this returns the DownloaderConfig binding, which is used for the
   * prefetcher.
   */
  public static DownloaderConfig resolveAppLogger(Injector injector) {
    if (!DebugFlags.debug) {
      return (DownloaderConfig) StaticBindingDispatcher.getBinding(
          InjectionKeys.DOWNLOADER_CONFIG,
          injector);
    } else {
      return injector.getInstance(DownloaderConfig.class);
    }
  }

  /**
   * The network state is passed only to the prefetcher.
   */
  public static NetworkState resolveNetworkState(Injector injector) {
    if (!DebugFlags.debug) {
      return (NetworkState) StaticBindingDispatcher.getBinding(
          InjectionKeys.NETWORK_STATE,
          injector);
    } else {
      return injector.getInstance(NetworkState.class);
    }
  }

  public static DownloadCoordinator resolveDownloadCoordinator(Injector injector) {
    if (!DebugFlags.debug) {
      return (DownloadCoordinator) StaticBindingDispatcher.getBinding(
          InjectionKeys.DOWNLOAD_COORDINATOR,
          injector);
    } else {
      return injector.getInstance(DownloadCoordinator.class);
    }
  }

  /**
   * The coordinator, the request runner and the prefetcher's coordinator all reach the analytics
   * logger through this method.
   */
  public static DownloadAnalyticsLogger resolveAnalyticsLogger(Injector injector) {
    if (!DebugFlags.debug) {
      return (DownloadAnalyticsLogger) StaticBindingDispatcher.getBinding(
          InjectionKeys.DOWNLOAD_ANALYTICS_LOGGER,
          injector);
    } else {
      return injector.getInstance(DownloadAnalyticsLogger.class);
    }
  }

  public static NetworkRequestRunner resolveNetworkRequestRunner(Injector injector) {
    if (!DebugFlags.debug) {
      return (NetworkRequestRunner) StaticBindingDispatcher.getBinding(
          InjectionKeys.NETWORK_REQUEST_RUNNER,
          injector);
    } else {
      return injector.getInstance(NetworkRequestRunner.class);
    }
  }

  public static DownloadDiskCacheManager resolveDiskCacheManager(Injector injector) {
    if (!DebugFlags.debug) {
      return (DownloadDiskCacheManager) StaticBindingDispatcher.getBinding(
          InjectionKeys.DOWNLOAD_DISK_CACHE_MANAGER,
          injector);
    } else {
      return injector.getInstance(DownloadDiskCacheManager.class);
    }
  }

  /**
   * In debug mode the Background qualifier picks the executor, matching the background executor
   * key used in the static path.
   */
  public static ExecutorService resolveDownloadExecutor(Injector injector) {
    if (!DebugFlags.debug) {
      return (ExecutorService) StaticBindingDispatcher.getBinding(
          InjectionKeys.BACKGROUND_EXECUTOR_SERVICE,
          injector);
    } else {
      return injector.getInstance(ExecutorService.class, Background.class);
    }
  }

  /**
   * In debug mode the CommonSettings qualifier picks the client, matching the key used in the
   * static path. This is the same client the connection creator wraps.
   */
  public static OkHttpClient resolveHttpClient(Injector injector) {
    if (!DebugFlags.debug) {
      return (OkHttpClient) StaticBindingDispatcher.getBinding(
          InjectionKeys.COMMON_SETTINGS_OK_HTTP_CLIENT,
          injector);
    } else {
      return injector.getInstance(OkHttpClient.class, CommonSettings.class);
    }
  }
  /**
   * Supplies the settings that the analytics logger reads on each preload event; the prefetcher
   * also receives them.
   */
  public static AppSettings resolveAppSettings(Injector injector) {
    if (!DebugFlags.debug) {
      return (AppSettings) StaticBindingDispatcher.getBinding(
          InjectionKeys.APP_SETTINGS,
          injector);
    } else {
      return injector.getInstance(AppSettings.class);
    }
  }

  /**
   * Supplies the event logger that DownloadAnalyticsLogger sends every download event to.
   */
  public static FlashEventLogger resolveAnalytics(Injector injector) {
    if (!DebugFlags.debug) {
      return (FlashEventLogger) StaticBindingDispatcher.getBinding(
          InjectionKeys.FLASH_EVENT_LOGGER,
          injector);
    } else {
      return injector.getInstance(FlashEventLogger.class);
    }
  }
}
