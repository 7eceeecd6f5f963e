/*
 * Builds the application-wide OmnistoreClient lazily and resolves its two dependencies, the
 * OmnistoreManager and the background executor. Each lookup goes to the injector by class when
 * DebugFlags.debug is set, and otherwise to StaticBindingDispatcher by key. configure passes
 * registration on to OmnistoreClientBindings.
 */
package com.facebook.flash.omnistore.client;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.SingletonScopeGuard;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.omnistore.OmnistoreManager;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

import java.util.concurrent.ExecutorService;

public class OmnistoreClientModule extends AbstractModule {
  private static volatile OmnistoreClient omnistoreClient;

  @Override
  protected void configure() {
    OmnistoreClientBindings.registerBindings(getBinder());
  }

  public static final Object getOmnistoreClient(final InjectorLike injector) {
    // Unlocked fast path: once the volatile field holds a client, later calls return it without
    // taking the lock or entering the guard.
    if (omnistoreClient == null) {
      synchronized (OmnistoreClient.class) {
        SingletonScopeGuard guard = SingletonScopeGuard.enter(omnistoreClient, injector);
        // When the guard is null nothing is built, and the current field value, which may still be
        // null, is returned.
        if (guard != null) {
          try {
            final InjectionRegistry applicationInjector = injector.getApplicationInjector();
            // Dependencies come from the application injector rather than the caller's injector,
            // and the two-argument constructor is used.
            omnistoreClient = new OmnistoreClient(getOmnistoreManager(applicationInjector),
                    getBackgroundExecutor(applicationInjector));
          } finally {
            guard.exit();
          }
        }
      }
    }
    return omnistoreClient;
  }

  public static ExecutorService getBackgroundExecutor(final InjectorLike injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(ExecutorService.class, Background.class);
    }
    return (ExecutorService) StaticBindingDispatcher.getBinding(
            InjectionKeys.BACKGROUND_EXECUTOR, injector);
  }

  public static OmnistoreManager getOmnistoreManager(final InjectorLike injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(OmnistoreManager.class);
    }
    return (OmnistoreManager) StaticBindingDispatcher.getBinding(
            InjectionKeys.OMNISTORE_MANAGER, injector);
  }
}
