/*
 * Module that installs NotificationBindings and exposes static provide methods, which the
 * injectors and the provider use to fetch each collaborator. Every provide method follows one
 * pattern: when DebugFlags.debug is set, it asks the injector context by class; otherwise it looks
 * up a fixed InjectionKeys entry through StaticBindingDispatcher and casts the result.
 * getPushTokenRegistrar keeps a separately built registrar in a volatile static field using
 * double-checked locking.
 */
package com.facebook.flash.service.notification;

import android.content.SharedPreferences;

import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.notification.NotificationPoster;
import com.facebook.flash.common.AssetVersion;
import com.facebook.flash.service.network.ApiResponseChecker;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.InjectorContext;
import com.facebook.inject.ProviderGuard;
import com.fasterxml.jackson.databind.ObjectMapper;

public class NotificationModule extends AbstractModule {
  /**
   * Volatile so that a thread seeing a non-null value on the unlocked first check also sees a
   * fully constructed registrar.
   */
  private static volatile PushTokenRegistrar sharedRegistrar;

  @Override
  protected void configure() {
    // All binding declarations live in NotificationBindings.
    NotificationBindings.bindModules(getBinder());
  }

  // Lazily creates the single registrar instance from the application injector.
  public static final Object getPushTokenRegistrar(
      InjectorContext injectorContext) {

    // Unlocked fast path: once the field is set, later calls return it without locking.
    if (null == NotificationModule.sharedRegistrar) {
      // Locks on the class object, so at most one thread at a time runs the construction below.
      synchronized (PushTokenRegistrar.class) {
        final ProviderGuard providerScopeGuard =
            ProviderGuard.acquire(NotificationModule.sharedRegistrar, injectorContext);
        // When acquire returns null, nothing is built and the current field value, possibly still
        // null, is returned.
        if (null != providerScopeGuard) {
          try {
            // Dependencies come from the application-wide injector rather than from the caller's
            // context.
            final InjectionRegistry injectionRegistry =
                injectorContext.getApplicationInjector();
            NotificationModule.sharedRegistrar =
                new PushTokenRegistrar(
                    NotificationModule.provideNetworkExecutor(injectionRegistry),
                    NotificationModule.provideVersionProvider(injectionRegistry),
                    NotificationModule.provideResponseChecker(injectionRegistry),
                    NotificationModule.provideSharedPreferences(injectionRegistry),
                    NotificationModule.provideAnalytics(injectionRegistry));
          } finally {
            // Release sits in finally, so the guard is freed even if a lookup or the constructor
            // throws; in that case the field stays null and a later call tries again.
            providerScopeGuard.release();
          }
        }
      }
    }
    return NotificationModule.sharedRegistrar;
  }

  /**
   * In the non-debug branch, the cast throws ClassCastException if the key is bound to another
   * type; the same holds for every provide method below.
   */
  public static FlashEventLogger provideAnalytics(InjectorContext appInjectorContext) {
    return DebugFlags.debug ? appInjectorContext.getInstance(
        FlashEventLogger.class) : (FlashEventLogger) StaticBindingDispatcher.getBinding(
        InjectionKeys.FLASH_EVENT_LOGGER,
        appInjectorContext);
  }

  public static SharedPreferences provideSharedPreferences(InjectorContext appInjectorContext) {
    return DebugFlags.debug ? appInjectorContext.getInstance(
        SharedPreferences.class) : (SharedPreferences) StaticBindingDispatcher.getBinding(
        InjectionKeys.SHARED_PREFERENCES,
        appInjectorContext);
  }

  public static ApiResponseChecker provideResponseChecker(InjectorContext appInjectorContext) {
    return DebugFlags.debug ? appInjectorContext.getInstance(
        ApiResponseChecker.class) : (ApiResponseChecker) StaticBindingDispatcher.getBinding(
        InjectionKeys.API_RESPONSE_CHECKER,
        appInjectorContext);
  }

  public static AssetVersion provideVersionProvider(InjectorContext appInjectorContext) {
    return DebugFlags.debug ? appInjectorContext.getInstance(
        AssetVersion.class) : (AssetVersion) StaticBindingDispatcher.getBinding(
        InjectionKeys.ASSET_VERSION,
        appInjectorContext);
  }

  public static NetworkExecutor provideNetworkExecutor(InjectorContext appInjectorContext) {
    return DebugFlags.debug ? appInjectorContext.getInstance(
        NetworkExecutor.class) : (NetworkExecutor) StaticBindingDispatcher.getBinding(
        InjectionKeys.NETWORK_EXECUTOR,
        appInjectorContext);
  }

  public static AppConfig provideSessionStore(InjectorContext appInjectorContext) {
    return DebugFlags.debug ? appInjectorContext.getInstance(
        AppConfig.class) : (AppConfig) StaticBindingDispatcher.getBinding(
        InjectionKeys.APP_CONFIG,
        appInjectorContext);
  }

  /**
   * Both members injectors that need a registrar call this, so both services receive whatever
   * instance this key resolves to.
   */
  public static PushTokenRegistrar provideTokenRegistrar(InjectorContext appInjectorContext) {
    return DebugFlags.debug ? appInjectorContext.getInstance(
        PushTokenRegistrar.class) : (PushTokenRegistrar) StaticBindingDispatcher.getBinding(
        InjectionKeys.PUSH_TOKEN_REGISTRAR,
        appInjectorContext);
  }

  public static NotificationPoster provideNotificationDispatcher(InjectorContext appInjectorContext) {
    return DebugFlags.debug ? appInjectorContext.getInstance(
        NotificationPoster.class) : (NotificationPoster) StaticBindingDispatcher.getBinding(
        InjectionKeys.NOTIFICATION_POSTER,
        appInjectorContext);
  }

  public static ObjectMapper provideObjectMapper(InjectorContext appInjectorContext) {
    return DebugFlags.debug ? appInjectorContext.getInstance(
        ObjectMapper.class) : (ObjectMapper) StaticBindingDispatcher.getBinding(
        InjectionKeys.OBJECT_MAPPER,
        appInjectorContext);
  }
}
