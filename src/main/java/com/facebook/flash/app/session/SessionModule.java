/*
 * Dependency module for group sessions: configure() installs the bindings from ModuleBindings, and
 * static helpers resolve each GroupSession dependency from an Injector. DebugFlags.debug picks one
 * of two paths in each helper: a lookup by type through the injector, or a lookup by InjectionKeys
 * constant through StaticBindingDispatcher followed by a cast.
 */
package com.facebook.flash.app.session;

import com.facebook.inject.BaseModule;
import com.facebook.inject.Injector;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.flash.omnistore.OmnistoreSyncHandler;
import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

import java.util.concurrent.ExecutorService;

public class SessionModule extends BaseModule {

  @Override
  protected void configure() {
    ModuleBindings.bind(getBinder());
  }

  /**
   * Resolves the five dependencies in constructor order and builds a session with the
   * five-argument constructor. The return type is Object, so callers must cast it.
   */
  public static final Object provideSession(Injector injector) {
    ExecutorService executor = provideExecutor(injector);
    FlashEventLogger analytics = provideAnalytics(injector);
    OmnistoreSyncHandler omnistore = provideOmnistore(injector);
    OmnistoreClient syncClient = provideSyncClient(injector);
    GroupStore repository = provideRepository(injector);

    return new GroupSession(executor, analytics, omnistore, syncClient, repository);
  }

  public static GroupStore provideRepository(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(GroupStore.class);
    } else {
      // The cast throws ClassCastException if the binding under this key is not a GroupStore; the
      // other helpers follow the same pattern.
      return (GroupStore) StaticBindingDispatcher.getBinding(InjectionKeys.GROUP_STORE, injector);
    }
  }

  public static OmnistoreClient provideSyncClient(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(OmnistoreClient.class);
    } else {
      return (OmnistoreClient)
          StaticBindingDispatcher.getBinding(InjectionKeys.OMNISTORE_CLIENT, injector);
    }
  }

  public static OmnistoreSyncHandler provideOmnistore(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(OmnistoreSyncHandler.class);
    } else {
      return (OmnistoreSyncHandler)
          StaticBindingDispatcher.getBinding(InjectionKeys.OMNISTORE_SYNC_HANDLER, injector);
    }
  }

  public static FlashEventLogger provideAnalytics(Injector injector) {
    if (DebugFlags.debug) {
      return injector.getInstance(FlashEventLogger.class);
    } else {
      return (FlashEventLogger)
          StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_EVENT_LOGGER, injector);
    }
  }

  public static ExecutorService provideExecutor(Injector injector) {
    if (DebugFlags.debug) {
      // The MainThread annotation picks the main-thread executor, which GroupSession uses to post
      // listener calls.
      return injector.getInstance(ExecutorService.class, MainThread.class);
    } else {
      return (ExecutorService)
          StaticBindingDispatcher.getBinding(InjectionKeys.MAIN_THREAD_EXECUTOR, injector);
    }
  }
}
