/*
 * Supplies the analytics objects and the dependency lookups they need. configure hands the binding
 * list to AnalyticsBindings, and createAnalyticsLogger assembles the analytics2 logger that the
 * other objects here write through. Each provide method keeps the instance it builds in a volatile
 * static field and returns that field on later calls, while the create methods build a new object
 * per call. The get helpers resolve a dependency either by class on the injector or by
 * InjectionKeys id through StaticBindingDispatcher, chosen by DebugFlags.debug.
 */
package com.facebook.flash.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.R;
import com.facebook.analytics2.logger.AnalyticsLogger;
import com.facebook.analytics2.logger.AnalyticsLoggerBuilder;
import com.facebook.analytics2.logger.DefaultBatchConfig;
import com.facebook.analytics2.logger.UniqueIdProvider;
import com.facebook.common.time.Clock;
import com.facebook.flash.analytics.reporter.AnalyticsReporter;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AssetVersion;
import com.facebook.flash.common.Secondary;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.inject.ApplicationInjector;
import com.facebook.inject.BaseModule;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.Lazy;
import com.facebook.inject.LazyById;
import com.facebook.inject.ProviderLazyById;
import com.facebook.inject.ScopeEntry;

import javax.inject.Singleton;

public class AnalyticsModule extends BaseModule {
  /**
   * Cached instances for the provide methods; volatile so a thread that sees a non-null value
   * outside the lock also sees the fully built object.
   */
  private static volatile AppLaunchTracker appLaunchTracker;
  private static volatile AnalyticsReporter analyticsReporter;
  private static volatile MessageLatencyLogger messageLatencyLogger;
  private static volatile CacheStatisticsLogger cacheStatisticsLogger;
  private static volatile LatencyStore latencyStore;
  private static volatile FlashEventLogger flashEventLogger;
  private static volatile SessionLogger sessionLogger;
  private static volatile AnalyticsLogger analyticsLogger;

  @Override
  protected void configure() {
    // The binding list lives in AnalyticsBindings, so a new analytics type is registered there
    // rather than here.
    AnalyticsBindings.bind(getBinder());
  }

  /**
   * Builds the analytics2 logger from the app context, the asset version and the account manager;
   * provideAnalyticsLogger calls it and caches the result.
   */
  @Singleton
  static AnalyticsLogger createAnalyticsLogger(
      Context appContext,
      AssetVersion assetVersion,
      final AccountManager accountManager
  ) {
    // Version code and name come from AssetVersion and go to the app-info provider together with
    // the app id string resource.
    int versionCode = assetVersion.getVersionCode();
    String versionName = assetVersion.getVersionName();
    String appId = appContext.getResources().getString(R.string.app_id);
    // Rate limiting is a no-op, FlashAnalyticsProvider receives the account manager, uploads go
    // through FlashAnalyticsUploader and batching uses the library's default config.
    return new AnalyticsLoggerBuilder(appContext)
        .setRateLimiter(new NoOpRateLimiter())
        .setDataProvider(new FlashAnalyticsProvider(accountManager))
        .setAppInfoProvider(new AnalyticsContextUpdater(appId, versionName, versionCode))
        .setUniqueIdProvider(new UniqueIdProvider() {
          @Override
          public final String getUniqueId() {
            // Looked up on each call rather than captured at build time, so the id follows
            // whatever session DeviceIdStore holds when the library asks.
            return DeviceIdStore.getInstance().getSession().id;
          }
        })
        .setUploaderClass(FlashAnalyticsUploader.class)
        .setBatchConfig(new DefaultBatchConfig())
        .build();
  }

  /**
   * Builds the AppLaunchTracker on first need and returns the cached one afterwards. The outer
   * null check skips the lock once the field is set. Construction runs under a lock on the class
   * object, and only when ScopeEntry.enter returns an entry; otherwise the field's current value,
   * which may still be null, is returned. The other provide methods follow the same steps.
   */
  public static final Object provideAppLaunchTracker(InjectorLike injector) {
    if (appLaunchTracker == null) {
      synchronized (AppLaunchTracker.class) {
        ScopeEntry scopeEntry = ScopeEntry.enter(appLaunchTracker, injector);
        if (scopeEntry != null) {
          try {
            // The tracker receives the application injector, not the injector passed in.
            ApplicationInjector applicationInjector = injector.getApplicationInjector();
            appLaunchTracker = new AppLaunchTracker(applicationInjector);
          } finally {
            // exit runs in finally, so the scope is left even when the constructor throws; the
            // field then stays null and the next call tries again.
            scopeEntry.exit();
          }
        }
      }
    }
    return appLaunchTracker;
  }

  public static final Object provideAnalyticsReporter(InjectorLike injector) {
    if (analyticsReporter == null) {
      synchronized (AnalyticsReporter.class) {
        ScopeEntry scopeEntry = ScopeEntry.enter(analyticsReporter, injector);
        if (scopeEntry != null) {
          try {
            ApplicationInjector applicationInjector = injector.getApplicationInjector();
            // The reporter is given the AnalyticsLogger that getLogger resolves from the
            // application injector.
            analyticsReporter = new AnalyticsReporter(getLogger(applicationInjector));
          } finally {
            scopeEntry.exit();
          }
        }
      }
    }
    return analyticsReporter;
  }

  /**
   * Not cached: each call builds a new DeviceInfoReporter over the FlashEventLogger that
   * getFlashEventLogger resolves.
   */
  public static final Object createDeviceInfoReporter(InjectorLike injector) {
    return new DeviceInfoReporter(getFlashEventLogger(injector));
  }

  /**
   * Also not cached; the adapter receives whatever DeviceInfoReporter getDeviceInfoReporter
   * resolves.
   */
  public static final Object createScheduledTaskAdapter(InjectorLike injector) {
    return new ScheduledTaskAdapter(getDeviceInfoReporter(injector));
  }

  public static final Object provideMessageLatencyLogger(InjectorLike injector) {
    if (messageLatencyLogger == null) {
      synchronized (MessageLatencyLogger.class) {
        ScopeEntry scopeEntry = ScopeEntry.enter(messageLatencyLogger, injector);
        if (scopeEntry != null) {
          try {
            ApplicationInjector applicationInjector = injector.getApplicationInjector();
            // Takes the logger, the account manager and SharedPreferences; the cache statistics
            // logger and the latency store are built from the same three dependencies in the same
            // order.
            messageLatencyLogger = new MessageLatencyLogger(getLogger(applicationInjector),
                getAccountManager(applicationInjector), getSharedPreferences(applicationInjector));
          } finally {
            scopeEntry.exit();
          }
        }
      }
    }
    return messageLatencyLogger;
  }

  public static final Object provideCacheStatisticsLogger(InjectorLike injector) {
    if (cacheStatisticsLogger == null) {
      synchronized (CacheStatisticsLogger.class) {
        ScopeEntry scopeEntry = ScopeEntry.enter(cacheStatisticsLogger, injector);
        if (scopeEntry != null) {
          try {
            ApplicationInjector applicationInjector = injector.getApplicationInjector();
            cacheStatisticsLogger = new CacheStatisticsLogger(getLogger(applicationInjector),
                getAccountManager(applicationInjector), getSharedPreferences(applicationInjector));
          } finally {
            scopeEntry.exit();
          }
        }
      }
    }
    return cacheStatisticsLogger;
  }

  public static final Object provideLatencyStore(InjectorLike injector) {
    if (latencyStore == null) {
      synchronized (LatencyStore.class) {
        ScopeEntry scopeEntry = ScopeEntry.enter(latencyStore, injector);
        if (scopeEntry != null) {
          try {
            ApplicationInjector applicationInjector = injector.getApplicationInjector();
            // The LatencyStore persists its entries in the SharedPreferences passed here.
            latencyStore = new LatencyStore(getLogger(applicationInjector),
                getAccountManager(applicationInjector), getSharedPreferences(applicationInjector));
          } finally {
            scopeEntry.exit();
          }
        }
      }
    }
    return latencyStore;
  }

  public static final Object provideFlashEventLogger(InjectorLike injector) {
    if (flashEventLogger == null) {
      synchronized (FlashEventLogger.class) {
        ScopeEntry scopeEntry = ScopeEntry.enter(flashEventLogger, injector);
        if (scopeEntry != null) {
          try {
            ApplicationInjector applicationInjector = injector.getApplicationInjector();
            // Needs only the logger and the account manager, which FlashEventLogger uses to add
            // the user id to events.
            flashEventLogger = new FlashEventLogger(getLogger(applicationInjector),
                getAccountManager(applicationInjector));
          } finally {
            scopeEntry.exit();
          }
        }
      }
    }
    return flashEventLogger;
  }

  public static final Object provideSessionLogger(InjectorLike injector) {
    if (sessionLogger == null) {
      synchronized (SessionLogger.class) {
        ScopeEntry scopeEntry = ScopeEntry.enter(sessionLogger, injector);
        if (scopeEntry != null) {
          try {
            ApplicationInjector applicationInjector = injector.getApplicationInjector();
            // SessionLogger is built over FlashEventLogger, so resolving it here also needs
            // FlashEventLogger and, through it, the AnalyticsLogger.
            sessionLogger = new SessionLogger(getFlashEventLogger(applicationInjector));
          } finally {
            scopeEntry.exit();
          }
        }
      }
    }
    return sessionLogger;
  }

  public static final Object provideAnalyticsLogger(InjectorLike injector) {
    if (analyticsLogger == null) {
      synchronized (AnalyticsLogger.class) {
        ScopeEntry scopeEntry = ScopeEntry.enter(analyticsLogger, injector);
        if (scopeEntry != null) {
          try {
            ApplicationInjector applicationInjector = injector.getApplicationInjector();
            // The three inputs come from the application injector; createAnalyticsLogger does the
            // assembly.
            analyticsLogger = createAnalyticsLogger(getContext(applicationInjector),
                getAssetVersion(applicationInjector), getAccountManager(applicationInjector));
          } finally {
            scopeEntry.exit();
          }
        }
      }
    }
    return analyticsLogger;
  }

  /**
   * Each getter picks one of two lookup paths by DebugFlags.debug. Both paths must
   * resolve the same binding, so a new dependency needs both a class key and a BindingIds entry.
   */
  public static Lazy getFlashEventLoggerLazy(InjectorLike injector) {
    return DebugFlags.debug ? injector.getLazy(FlashEventLogger.class)
        : new LazyById<>(InjectionKeys.FLASH_EVENT_LOGGER, injector);
  }

  public static Lazy getClockLazy(InjectorLike injector) {
    return DebugFlags.debug ? injector.getLazy(Clock.class)
        : new ProviderLazyById<>(InjectionKeys.CLOCK, injector);
  }

  public static AssetVersion getAssetVersion(InjectorLike injector) {
    // A key bound to a different type shows up here as a ClassCastException on the cast; the same
    // holds for every getter below.
    return DebugFlags.debug ? injector.getInstance(AssetVersion.class)
        : (AssetVersion) StaticBindingDispatcher.getBinding(InjectionKeys.ASSET_VERSION, injector);
  }

  public static Context getContext(InjectorLike injector) {
    return DebugFlags.debug ? injector.getInstance(Context.class)
        : (Context) StaticBindingDispatcher.getBinding(InjectionKeys.CONTEXT, injector);
  }

  public static DeviceInfoReporter getDeviceInfoReporter(InjectorLike injector) {
    return DebugFlags.debug ? injector.getInstance(DeviceInfoReporter.class)
        : (DeviceInfoReporter) StaticBindingDispatcher.getBinding(InjectionKeys.DEVICE_INFO_REPORTER, injector);
  }

  public static SharedPreferences getSharedPreferences(InjectorLike injector) {
    return DebugFlags.debug ? injector.getInstance(SharedPreferences.class)
        : (SharedPreferences) StaticBindingDispatcher.getBinding(InjectionKeys.SHARED_PREFERENCES, injector);
  }

  public static AccountManager getAccountManager(InjectorLike injector) {
    return DebugFlags.debug ? injector.getInstance(AccountManager.class)
        : (AccountManager) StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER, injector);
  }

  public static AnalyticsLogger getLogger(InjectorLike injector) {
    return DebugFlags.debug ? injector.getInstance(AnalyticsLogger.class)
        : (AnalyticsLogger) StaticBindingDispatcher.getBinding(InjectionKeys.ANALYTICS_LOGGER, injector);
  }

  public static AppConfig getAppConfig(InjectorLike injector) {
    return DebugFlags.debug ? injector.getInstance(AppConfig.class)
        : (AppConfig) StaticBindingDispatcher.getBinding(InjectionKeys.APP_CONFIG, injector);
  }

  public static okhttp3.OkHttpClient getSecondaryClient(InjectorLike injector) {
    // The debug path qualifies the client with the Secondary annotation, while the id path has no
    // qualifier, so SECONDARY_CLIENT has to name that same qualified client.
    return DebugFlags.debug ? injector.getInstance(okhttp3.OkHttpClient.class, Secondary.class)
        : (okhttp3.OkHttpClient) StaticBindingDispatcher.getBinding(InjectionKeys.SECONDARY_CLIENT, injector);
  }

  public static FlashEventLogger getFlashEventLogger(InjectorLike injector) {
    return DebugFlags.debug ? injector.getInstance(FlashEventLogger.class)
        : (FlashEventLogger) StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_EVENT_LOGGER, injector);
  }
}
