/*
 * Injection module for screenshot detection: configure() installs the bindings, and
 * provideScreenshotObserver builds one process-wide ScreenshotObserver from four dependencies
 * resolved through the application injector. Each dependency getter resolves by class in debug
 * builds and by key through StaticBindingDispatcher otherwise.
 */
package com.facebook.flash.app.chat.screenshot;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Injector;
import com.facebook.inject.ScopeGuard;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

public class ScreenshotModule extends AbstractModule {
  /**
   * Shared by all callers; volatile so that a value set inside the lock is seen by threads that
   * read it outside.
   */
  private static volatile ScreenshotObserver instance;

  @Override
  protected void configure() {
    ScreenshotBindings.bind(getBinder());
  }

  public static final Object provideScreenshotObserver(Injector injector) {
    // Only a call that sees null takes the lock; once set, later calls return the stored observer
    // directly.
    if (instance == null) {
      synchronized (ScreenshotObserver.class) {
        ScopeGuard scopedAware = ScopeGuard.enter(instance, injector);

        // When ScopeGuard.enter returns null, nothing is built and the current field value,
        // possibly still null, is returned.
        if (scopedAware != null) {
          try {
            // Dependencies come from the application injector, not from the one passed in.
            InjectionRegistry app = injector.getApplicationInjector();
            instance =
                new ScreenshotObserver(
                    ScreenshotModule.provideAnalyticsLogger(app),
                    ScreenshotModule.provideOmnistoreClient(app),
                    ScreenshotModule.provideNotifier(app),
                    ScreenshotModule.provideDataStore(app));
          } finally {
            // Runs even if a dependency lookup throws, so each successful enter is matched by an
            // exit.
            scopedAware.exit();
          }
        }
      }
    }
    return instance;
  }

  public static GroupStore provideDataStore(Injector injector) {
    return DebugFlags.IS_DEBUG
        ? injector.getInstance(GroupStore.class)
        : (GroupStore) StaticBindingDispatcher.getBinding(InjectionKeys.GROUP_STORE, injector);
  }

  public static MessageStore provideNotifier(Injector injector) {
    return DebugFlags.IS_DEBUG
        ? injector.getInstance(MessageStore.class)
        : (MessageStore) StaticBindingDispatcher.getBinding(InjectionKeys.MESSAGE_STORE, injector);
  }

  public static OmnistoreClient provideOmnistoreClient(Injector injector) {
    return DebugFlags.IS_DEBUG
        ? injector.getInstance(OmnistoreClient.class)
        : (OmnistoreClient) StaticBindingDispatcher.getBinding(InjectionKeys.OMNISTORE_CLIENT,
            injector);
  }

  public static FlashEventLogger provideAnalyticsLogger(Injector injector) {
    return DebugFlags.IS_DEBUG
        ? injector.getInstance(FlashEventLogger.class)
        : (FlashEventLogger) StaticBindingDispatcher.getBinding(InjectionKeys.EVENT_LOGGER,
            injector);
  }
}
