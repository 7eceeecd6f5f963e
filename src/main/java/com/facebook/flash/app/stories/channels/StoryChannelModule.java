/*
 * Supplies StoryChannelStore and its four dependencies to the injector. configure hands the
 * binding work to StoryChannelBindings. provideStoryChannelStore lazily builds one process-wide
 * store from the application injector. Each other provide helper resolves one dependency: by type
 * lookup when DebugFlags.debug is set, otherwise through StaticBindingDispatcher with a fixed
 * InjectionKeys constant. StoryChannelStoreProvider calls the same helpers and passes itself as
 * the injector.
 */
package com.facebook.flash.app.stories.channels;

import android.content.SharedPreferences;

import com.facebook.inject.BaseModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.ScopeGuard;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.util.concurrent.ListeningExecutorService;

public class StoryChannelModule extends BaseModule {
  /**
   * Shared across all injectors; volatile so that a store published under the lock is seen by
   * threads that read it without locking.
   */
  private static volatile StoryChannelStore instance;

  public static final Object provideStoryChannelStore(final InjectorLike injector) {
    if (instance == null) {
      synchronized (StoryChannelStore.class) {
        // When enter returns null, no store is built and the current value of instance is
        // returned, which may still be null.
        ScopeGuard scope = ScopeGuard.enter(instance, injector);
        if (scope != null) {
          try {
            // Dependencies come from the application-level injector, so they resolve at
            // application level whatever injector the caller holds.
            InjectionRegistry key = injector.getApplicationInjector();
            // Argument order must match the four-argument StoryChannelStore constructor: network
            // executor, object mapper, preferences, background executor.
            instance = new StoryChannelStore(
                    provideNetworkExecutor(key),
                    provideObjectMapper(key),
                    provideSharedPreferences(key),
                    provideExecutor(key));
          } finally {
            // Runs even if construction throws, so the scope entered above is always left.
            scope.exit();
          }
        }
      }
    }
    return instance;
  }

  public static ListeningExecutorService provideExecutor(final InjectorLike injector) {
    // In debug, the executor is looked up by type with the Background qualifier; otherwise the
    // binding registered under BACKGROUND_EXECUTOR is read.
    return DebugFlags.debug
            ? injector.getInstance(ListeningExecutorService.class, Background.class)
            : (ListeningExecutorService) StaticBindingDispatcher.getBinding(InjectionKeys.BACKGROUND_EXECUTOR, injector);
  }

  public static SharedPreferences provideSharedPreferences(final InjectorLike injector) {
    return DebugFlags.debug
            ? injector.getInstance(SharedPreferences.class)
            : (SharedPreferences) StaticBindingDispatcher.getBinding(InjectionKeys.SHARED_PREFERENCES, injector);
  }

  public static ObjectMapper provideObjectMapper(final InjectorLike injector) {
    return DebugFlags.debug
            ? injector.getInstance(ObjectMapper.class)
            : (ObjectMapper) StaticBindingDispatcher.getBinding(InjectionKeys.OBJECT_MAPPER, injector);
  }

  public static NetworkExecutor provideNetworkExecutor(final InjectorLike injector) {
    return DebugFlags.debug
            ? injector.getInstance(NetworkExecutor.class)
            : (NetworkExecutor) StaticBindingDispatcher.getBinding(InjectionKeys.NETWORK_EXECUTOR, injector);
  }

  @Override
  protected void configure() {
    StoryChannelBindings.bind(this.getBinder());
  }
}
