/*
 * Supplies the objects that StoryItemView's injector asks for, with one static provider per type;
 * configure hands the binder to MediaViewerBindings. Every provider has the same shape. When
 * DebugFlags.debug is true, the resolver looks the instance up by class. Otherwise
 * StaticBindingDispatcher fetches it by an InjectionKeys constant and the result is cast to the
 * return type, which throws ClassCastException if that key holds another type. The return type,
 * not the method name, says what each provider yields.
 */
package com.facebook.flash.app.mediaviewer.view;

import com.facebook.common.time.Clock;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.InstanceResolver;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.aldrin.AldrinClient;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.chat.screenshot.ScreenshotObserver;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.config.DownloaderConfig;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.network.MessageDownloader;
import com.facebook.flash.app.network.download.DownloadAnalyticsLogger;
import com.facebook.flash.app.network.download.DownloadCoordinator;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.service.network.MediaCache;
import com.facebook.flash.service.network.NetworkState;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

import java.util.concurrent.ExecutorService;

/**
 * Dependency module for all injected components of {@link StoryItemView}
 */
public class MediaViewerModule extends AbstractModule {

  @Override
  protected void configure() {
    // Registration is delegated to MediaViewerBindings.registerModules, passing this module's
    // binder.
    MediaViewerBindings.registerModules(getBinder());
  }

  /**
   * Yields the AppConfig, read under APP_CONFIG when the debug flag is off.
   */
  public static AppConfig provideMediaViewerStore(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(AppConfig.class) :
        (AppConfig) StaticBindingDispatcher.getBinding(InjectionKeys.APP_CONFIG, resolver);
  }

  /**
   * Yields the AldrinClient, read under ALDRIN_CLIENT outside debug.
   */
  public static AldrinClient provideAldrinClient(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(AldrinClient.class) :
        (AldrinClient) StaticBindingDispatcher.getBinding(InjectionKeys.ALDRIN_CLIENT, resolver);
  }

  public static DownloadAnalyticsLogger provideDownloadAnalyticsLogger(
      InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(DownloadAnalyticsLogger.class) :
        (DownloadAnalyticsLogger) StaticBindingDispatcher.getBinding(
            InjectionKeys.DOWNLOAD_ANALYTICS_LOGGER, resolver);
  }

  /**
   * Yields the DownloaderConfig, read under DOWNLOADER_CONFIG outside debug.
   */
  public static DownloaderConfig provideViewerRepository(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(DownloaderConfig.class) :
        (DownloaderConfig) StaticBindingDispatcher.getBinding(
        InjectionKeys.DOWNLOADER_CONFIG, resolver);
  }

  /**
   * The debug branch asks for the ExecutorService qualified with Background, while the other
   * branch reads the BACKGROUND_EXECUTOR key.
   */
  public static ExecutorService provideExecutorService(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(ExecutorService.class, Background.class) :
        (ExecutorService) StaticBindingDispatcher.getBinding(
            InjectionKeys.BACKGROUND_EXECUTOR, resolver);
  }

  /**
   * Yields the ScreenshotObserver, read under SCREENSHOT_OBSERVER outside debug.
   */
  public static ScreenshotObserver provideChatSession(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(ScreenshotObserver.class) :
        (ScreenshotObserver) StaticBindingDispatcher.getBinding(
            InjectionKeys.SCREENSHOT_OBSERVER, resolver);
  }

  public static NetworkState provideNetworkState(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(NetworkState.class) :
        (NetworkState) StaticBindingDispatcher.getBinding(
            InjectionKeys.NETWORK_STATE, resolver);
  }

  /**
   * Yields AppSettings, read under APP_SETTINGS outside debug.
   */
  public static AppSettings provideAppConfig(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(AppSettings.class) :
        (AppSettings) StaticBindingDispatcher.getBinding(InjectionKeys.APP_SETTINGS, resolver);
  }

  public static Clock provideClock(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(Clock.class) :
        (Clock) StaticBindingDispatcher.getBinding(InjectionKeys.CLOCK, resolver);
  }

  public static FlashEventLogger provideAnalyticsLogger(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(FlashEventLogger.class) :
        (FlashEventLogger) StaticBindingDispatcher.getBinding(InjectionKeys.EVENT_LOGGER, resolver);
  }

  /**
   * Yields the AccountManager, read under ACCOUNT_MANAGER outside debug.
   */
  public static AccountManager provideFlashPreferences(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(AccountManager.class) :
        (AccountManager) StaticBindingDispatcher.getBinding(InjectionKeys.ACCOUNT_MANAGER,
            resolver);
  }

  /**
   * Yields the FeedStore, read under FEED_STORE outside debug.
   */
  public static FeedStore provideDataRepository(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(FeedStore.class) :
        (FeedStore) StaticBindingDispatcher.getBinding(InjectionKeys.FEED_STORE, resolver);
  }

  public static MediaCache provideMediaCache(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(MediaCache.class) :
        (MediaCache) StaticBindingDispatcher.getBinding(InjectionKeys.MEDIA_CACHE, resolver);
  }

  public static DownloadCoordinator provideDownloadCoordinator(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(DownloadCoordinator.class) :
        (DownloadCoordinator) StaticBindingDispatcher.getBinding(
            InjectionKeys.DOWNLOAD_COORDINATOR, resolver);
  }

  public static MessageDownloader provideMessageDownloader(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(MessageDownloader.class) :
        (MessageDownloader) StaticBindingDispatcher.getBinding(
            InjectionKeys.MESSAGE_DOWNLOADER, resolver);
  }

  /**
   * Yields the AppLifecycle under APP_LIFECYCLE, the same key ViewCountModule reads for its
   * AppLifecycle.
   */
  public static AppLifecycle provideSettings(InstanceResolver resolver) {
    return DebugFlags.debug ? resolver.getInstance(AppLifecycle.class) :
        (AppLifecycle) StaticBindingDispatcher.getBinding(InjectionKeys.APP_LIFECYCLE, resolver);
  }

}
