/*
 * Builds the three config objects as process-wide singletons and offers lookup helpers for
 * AppConfig, MobileConfig and SharedPreferences. Each singleton getter checks a volatile field,
 * then checks again inside a lock on the config's class, so only the first caller constructs the
 * object and later callers skip the lock. DownloaderConfig and VideoStitcherConfig get their
 * inputs from the application injector through those same lookup helpers, so those bindings must
 * be resolvable at the first call.
 */
package com.facebook.flash.app.config;

import android.content.SharedPreferences;

import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.inject.BaseModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.ScopeGuard;
import com.facebook.mobileconfig.core.MobileConfig;

public class ConfigModule extends BaseModule {

  @Override
  protected void configure() {
    ConfigBindings.bind(getBinder());
  }

  /**
   * Volatile, so a thread that sees the field as non-null also sees the fully built object.
   */
  private static volatile DefaultAppConfig appConfigInstance;

  public static final Object provideDefaultAppConfig(InjectorLike injector) {

    if (appConfigInstance == null) {
      synchronized (DefaultAppConfig.class) {
        // Construction happens only when enter returns a guard. On null nothing is built, and the
        // current field value, which may still be null, is returned.
        ScopeGuard scope = ScopeGuard.enter(appConfigInstance, injector);
        if (scope != null) {
          try {
            injector.getApplicationInjector();
            appConfigInstance = new DefaultAppConfig();
          } finally {
            // Exiting in finally releases the guard even when construction throws, which leaves
            // the field null for a later attempt.
            scope.exit();
          }
        }
      }
    }
    return appConfigInstance;
  }

  private static volatile DownloaderConfig downloaderConfigInstance;

  public static final Object provideDownloaderConfig(InjectorLike injector) {

    if (downloaderConfigInstance == null) {
      synchronized (DownloaderConfig.class) {
        ScopeGuard scope = ScopeGuard.enter(downloaderConfigInstance, injector);
        if (scope != null) {
          try {
            InjectionRegistry r = injector.getApplicationInjector();
            downloaderConfigInstance = new DownloaderConfig(
                provideSharedPreferences(r),
                provideMobileConfig(r),
                provideAppConfig(r));
          } finally {
            scope.exit();
          }
        }
      }
    }
    return downloaderConfigInstance;
  }

  private static volatile VideoStitcherConfig videoStitcherInstance;

  public static final Object provideVideoStitcherConfig(InjectorLike injector) {

    if (videoStitcherInstance == null) {
      synchronized (VideoStitcherConfig.class) {
        ScopeGuard scope = ScopeGuard.enter(videoStitcherInstance, injector);
        if (scope != null) {
          try {
            InjectionRegistry r = injector.getApplicationInjector();
            videoStitcherInstance =
                new VideoStitcherConfig(provideMobileConfig(r));
          } finally {
            scope.exit();
          }
        }
      }
    }
    return videoStitcherInstance;
  }

  /**
   * As in the two helpers below, debug builds ask the injector by class; otherwise this reads the
   * fixed InjectionKeys binding and casts it.
   */
  public static AppConfig provideAppConfig(InjectorLike injector) {
    return DebugFlags.debug
        ? injector.getInstance(AppConfig.class)
        : (AppConfig) StaticBindingDispatcher.getBinding(InjectionKeys.APP_CONFIG, injector);
  }

  public static MobileConfig provideMobileConfig(InjectorLike injector) {
    return DebugFlags.debug
        ? injector.getInstance(MobileConfig.class)
        : (MobileConfig) StaticBindingDispatcher.getBinding(InjectionKeys.MOBILE_CONFIG, injector);
  }

  public static SharedPreferences provideSharedPreferences(InjectorLike injector) {
    return DebugFlags.debug
        ? injector.getInstance(SharedPreferences.class)
        : (SharedPreferences) StaticBindingDispatcher.getBinding(InjectionKeys.SHARED_PREFERENCES, injector);
  }

}
