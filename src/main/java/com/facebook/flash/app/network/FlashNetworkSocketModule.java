/*
 * Lazily creates a NetworkStatistics that runs on the @Background executor and keeps it in a
 * static field. It uses the same lock and InjectorThreadStack sequence as the message downloader.
 * configure delegates binding to NetworkStatisticsModule. The other getters resolve the executor
 * and the bound NetworkStatistics, by class in debug mode or by an InjectionKeys constant
 * otherwise.
 */
package com.facebook.flash.app.network;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorThreadStack;
import com.facebook.flash.app.async.Background;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.liblite.network.stats.NetworkStatistics;

import java.util.concurrent.ExecutorService;

/**
 * Provides a single {@link NetworkStatistics} instance running on the background executor.
 */
public class FlashNetworkSocketModule extends AbstractModule {
  /**
   * Read without the lock on the fast path, hence volatile.
   */
  private static volatile NetworkStatistics socketClient;

  @Override
  protected void configure() {
    NetworkStatisticsModule.configure(this.getBinder());
  }

  public static final Object getSocketClient(Injector injector) {
    if (socketClient == null) {
      synchronized (NetworkStatistics.class) {
        final InjectorThreadStack injectorThreadStack =
            InjectorThreadStack.enter(socketClient, injector);

        // A null from enter skips creation, and the getter returns the field unchanged, which may
        // be null.
        if (injectorThreadStack != null) {
          try {
            // The executor comes from the application injector, matching the static lifetime of
            // the stored client.
            InjectionRegistry injectorUnscoped = injector.getApplicationInjector();
            ExecutorService backgroundExecutorService = getExecutorService(injectorUnscoped);
            socketClient = createSocketClient(backgroundExecutorService);
          } finally {
            injectorThreadStack.exit();
          }
        }
      }
    }
    return socketClient;
  }

  public static ExecutorService getExecutorService(Injector injector) {
    return (ExecutorService) (DebugFlags.debug ? injector.getInstance(
        ExecutorService.class,
        Background.class)
        : StaticBindingDispatcher.getBinding(InjectionKeys.BACKGROUND_EXECUTOR_SERVICE, injector));
  }

  /**
   * Resolves the NetworkStatistics binding through the injector, independent of the field that
   * getSocketClient fills.
   */
  public static NetworkStatistics getBoundSocketClient(Injector injector) {
    return (NetworkStatistics)
        (DebugFlags.debug ? injector.getInstance(NetworkStatistics.class)
                          : StaticBindingDispatcher.getBinding(
                              InjectionKeys.NETWORK_STATISTICS, injector));
  }

  /**
   * Builds a new NetworkStatistics on each call; getSocketClient calls it only while its field is
   * still null.
   */
  @javax.inject.Singleton
  static NetworkStatistics createSocketClient(@Background ExecutorService executorService) {
    return new NetworkStatistics(executorService);
  }
}
