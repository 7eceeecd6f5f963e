/*
 * Ties the notification types into dependency injection. configure hands the binder to
 * NotificationBindings, and static provide methods resolve each dependency. When DebugFlags.debug
 * is set, every provider asks the injector by class; otherwise it fetches the binding by key from
 * StaticBindingDispatcher and casts it. The store and poster are built lazily and cached in
 * volatile static fields, with their dependencies resolved from the application injector. The
 * checker is built new on each call.
 */
package com.facebook.flash.app.notification;

import android.content.Context;

import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.flash.app.chat.ChatSessionState;
import com.facebook.flash.app.async.MainThread;
import com.facebook.inject.InjectionModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.KeyedLazy;
import com.facebook.inject.Lazy;
import com.facebook.inject.SingletonScope;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.ExecutorService;

public class NotificationModule extends InjectionModule {

  @Override
  protected void configure() {
    NotificationBindings.bindModules(getBinder());
  }

  public static final Object provideSharedNotificationStore(InjectorLike injector) {
    // Unsynchronized fast path: once the field is set, callers skip the lock. volatile makes the
    // fully built store visible to other threads.
    if (sharedNotificationStore == null) {
      synchronized (NotificationStore.class) {
        // Construction happens only when enter returns a non-null scope. The finally block exits
        // that scope even if the constructor throws.
        SingletonScope scopedUnboundKey = SingletonScope.enter(sharedNotificationStore, injector);
        if (scopedUnboundKey != null) {
          try {
            InjectionRegistry applicationInjector =
                injector.getApplicationInjector();
            sharedNotificationStore =
                new com.facebook.flash.app.notification.NotificationStore(
                    provideContext(applicationInjector),
                    provideObjectMapper(applicationInjector));
          } finally {
            scopedUnboundKey.exit();
          }
        }
      }
    }
    return sharedNotificationStore;
  }

  /**
   * No caching: each call constructs a new checker from the executor, logger and config bindings.
   */
  public static final Object providePlayServicesChecker(InjectorLike injector) {
    return new com.facebook.flash.app.notification.PlayServicesChecker(
        provideExecutor(injector),
        provideAnalyticsLogger(injector),
        provideSettings(injector));
  }

  public static final Object provideNotificationPoster(InjectorLike injector) {
    if (sharedPoster == null) {
      synchronized (NotificationPoster.class) {
        // Same pattern as the store: a volatile check, then a class lock, then scoped construction
        // that the finally block always exits.
        SingletonScope scopedUnboundKey = SingletonScope.enter(sharedPoster, injector);
        if (scopedUnboundKey != null) {
          try {
            InjectionRegistry applicationInjector =
                injector.getApplicationInjector();
            sharedPoster =
                new com.facebook.flash.app.notification.NotificationPoster(
                    provideObjectMapper(applicationInjector),
                    provideChatState(applicationInjector),
                    provideNotificationStore(applicationInjector),
                    provideContext(applicationInjector),
                    provideAnalyticsLogger(applicationInjector));
          } finally {
            scopedUnboundKey.exit();
          }
        }
      }
    }
    return sharedPoster;
  }

  /**
   * Returns a Lazy wrapper rather than the logger itself. Debug builds get it from
   * injector.getLazy; otherwise it is a KeyedLazy on the logger's key.
   */
  public static Lazy provideAnalytics(InjectorLike injector) {
    if (DebugFlags.debug) {
      return injector.getLazy(com.facebook.flash.analytics.FlashEventLogger.class);
    } else {
      return new KeyedLazy(InjectionKeys.flashEventLogger, injector);
    }
  }

  public static com.facebook.flash.app.config.AppConfig provideSettings(InjectorLike injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(com.facebook.flash.app.config.AppConfig.class);
    } else {
      return (com.facebook.flash.app.config.AppConfig)
          StaticBindingDispatcher.getBinding(InjectionKeys.appConfig, injector);
    }
  }

  public static ExecutorService provideExecutor(InjectorLike injector) {
    if (DebugFlags.debug) {
      // The MainThread qualifier picks the executor bound under that annotation; the keyed path
      // uses the executorService key.
      return injector.getInstance(ExecutorService.class, MainThread.class);
    } else {
      return (ExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.executorService, injector);
    }
  }

  public static com.facebook.flash.analytics.FlashEventLogger provideAnalyticsLogger(
      InjectorLike injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(com.facebook.flash.analytics.FlashEventLogger.class);
    } else {
      return (com.facebook.flash.analytics.FlashEventLogger)
          StaticBindingDispatcher.getBinding(InjectionKeys.flashEventLogger, injector);
    }
  }

  public static Context provideContext(InjectorLike injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(Context.class);
    } else {
      return (Context) StaticBindingDispatcher.getBinding(InjectionKeys.context, injector);
    }
  }

  public static com.facebook.flash.app.notification.NotificationStore provideNotificationStore(
      InjectorLike injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(NotificationStore.class);
    } else {
      return (NotificationStore) StaticBindingDispatcher.getBinding(InjectionKeys.notificationStore, injector);
    }
  }

  public static com.facebook.flash.app.chat.ChatSessionState provideChatState(InjectorLike injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(ChatSessionState.class);
    } else {
      return (ChatSessionState) StaticBindingDispatcher.getBinding(InjectionKeys.chatSessionState, injector);
    }
  }

  public static ObjectMapper provideObjectMapper(InjectorLike injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(ObjectMapper.class);
    } else {
      return (ObjectMapper) StaticBindingDispatcher.getBinding(InjectionKeys.objectMapper, injector);
    }
  }

  /**
   * Both cache fields are volatile so the unsynchronized null checks in the provide methods see
   * fully constructed objects.
   */
  private static volatile com.facebook.flash.app.notification.NotificationStore sharedNotificationStore;
  private static volatile com.facebook.flash.app.notification.NotificationPoster sharedPoster;
}
