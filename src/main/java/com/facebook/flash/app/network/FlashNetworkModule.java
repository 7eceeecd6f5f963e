/*
 * Lazily builds a MessageDownloader held in a static field and exposes typed lookups for network
 * and analytics components. Each lookup resolves by class through the injector when
 * DebugFlags.debug is set, and otherwise by an InjectionKeys constant through
 * StaticBindingDispatcher. getMessageDownloader builds its value under a lock on
 * MessageDownloader.class. It wires the downloader with the application injector and the media
 * download manager. configure delegates binding to MessageDownloaderModule.
 */
package com.facebook.flash.app.network;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorThreadStack;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.LatencyStore;
import com.facebook.flash.analytics.reporter.AnalyticsReporter;
import com.facebook.flash.omnistore.OmnistoreSyncHandler;
import com.facebook.flash.service.network.NetworkState;
import com.facebook.flash.service.network.download.MediaDownloadManager;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

/**
 * Provides the message downloader and the network and analytics components it depends on.
 */
public class FlashNetworkModule extends AbstractModule {
  /**
   * Volatile so that the unlocked null check in getMessageDownloader sees a fully constructed
   * downloader published by another thread.
   */
  private static volatile MessageDownloader messageDownloader;

  @Override
  protected void configure() {
    MessageDownloaderModule.configure(this.getBinder());
  }

  public static final Object getMessageDownloader(Injector injector) {
    // Fast path: once the field is set, it is returned without taking the lock.
    if (messageDownloader == null) {
      synchronized (MessageDownloader.class) {
        // enter receives the current field value and the requesting injector. When it returns
        // null, nothing is built and the method returns the field as it stands, which may be null.
        final InjectorThreadStack injectorThreadStack =
            InjectorThreadStack.enter(messageDownloader, injector);

        if (injectorThreadStack != null) {
          try {
            // Dependencies come from the application injector rather than the caller's, because
            // the result is stored statically and handed to every later caller.
            InjectionRegistry injectorUnscoped = injector.getApplicationInjector();
            messageDownloader = new MessageDownloader(
                injectorUnscoped,
                getMediaDownloadManager(injectorUnscoped));
          } finally {
            // exit runs in finally, so the thread stack is unwound even if construction throws.
            injectorThreadStack.exit();
          }
        }
      }
    }
    return messageDownloader;
  }

  public static MediaDownloadManager getMediaDownloadManager(Injector injector) {
    // The lookup result is cast to MediaDownloadManager; a binding of another type would throw
    // ClassCastException here.
    return (MediaDownloadManager)
        (DebugFlags.debug ? injector.getInstance(MediaDownloadManager.class)
                          : StaticBindingDispatcher.getBinding(
                              InjectionKeys.MEDIA_DOWNLOAD_MANAGER, injector));
  }

  public static FlashEventLogger getAnalyticsLogger(Injector injector) {
    return (FlashEventLogger)
        (DebugFlags.debug ? injector.getInstance(FlashEventLogger.class)
                          : StaticBindingDispatcher.getBinding(
                              InjectionKeys.FLASH_EVENT_LOGGER, injector));
  }

  public static NetworkState getNetworkState(Injector injector) {
    return (NetworkState)
        (DebugFlags.debug ? injector.getInstance(NetworkState.class)
                          : StaticBindingDispatcher.getBinding(
                              InjectionKeys.NETWORK_STATE, injector));
  }

  public static AnalyticsReporter getAnalyticsReporter(Injector injector) {
    return (AnalyticsReporter)
        (DebugFlags.debug ? injector.getInstance(AnalyticsReporter.class)
                          : StaticBindingDispatcher.getBinding(
                              InjectionKeys.ANALYTICS_REPORTER, injector));
  }

  /**
   * Despite its name, this returns the LatencyStore bound under LATENCY_STORE.
   */
  public static LatencyStore getAnalyticsSession(Injector injector) {
    return (LatencyStore)
        (DebugFlags.debug ? injector.getInstance(LatencyStore.class)
                          : StaticBindingDispatcher.getBinding(
                              InjectionKeys.LATENCY_STORE, injector));
  }

  /**
   * Returns the OmnistoreSyncHandler bound under OMNISTORE_SYNC_HANDLER.
   */
  public static OmnistoreSyncHandler getOmnistoreStore(Injector injector) {
    return (OmnistoreSyncHandler)
        (DebugFlags.debug ? injector.getInstance(OmnistoreSyncHandler.class)
                          : StaticBindingDispatcher.getBinding(
                              InjectionKeys.OMNISTORE_SYNC_HANDLER, injector));
  }
}
