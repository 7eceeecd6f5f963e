package com.facebook.flash.app;

import android.app.Application;

import com.facebook.analytics2.logger.AnalyticsLogger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.activity.ActivityTimer;
import com.facebook.flash.app.bugreporter.BugReporter;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.config.DownloaderConfig;
import com.facebook.flash.app.events.AppStateEvent;
import com.facebook.flash.app.lifecycle.ForegroundTracker;
import com.facebook.flash.app.location.LocationHelper;
import com.facebook.flash.app.network.MessageDownloader;
import com.facebook.flash.app.network.download.DownloadConnectionCreator;
import com.facebook.flash.app.network.download.MessageDownloadPrefetcher;
import com.facebook.flash.app.shell.FlashApplicationShell;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.ListenerDispatcher;
import com.facebook.flash.common.MediaStorage;
import com.facebook.flash.service.network.DownloadDiskCacheLogger;
import com.facebook.flash.service.network.DownloadDiskCacheManager;
import com.facebook.flash.service.notification.PushTokenRegistrar;
import com.facebook.flash.service.scheduler.FlashMobileConfigScheduler;
import com.facebook.flash.service.storage.FlashDatabase;
import com.facebook.flash.app.sound.SoundPlayer;
import com.facebook.inject.InjectionRegistry;
import com.facebook.liblite.app.delegate.AppComponent;
import com.google.common.collect.ImmutableMap;
import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import draravo.___DEFAULT___ProcessRootModule;

/**
 * The app's logic behind FlashApplicationShell, which loads it by name. It builds the root
 * injector of the process, fills its own members through FlashApplicationInjector and starts what
 * the app keeps running: the foreground tracker, the media directories, the downloader with its
 * connections, the message downloader and prefetcher, the app-start listeners and the scheduled
 * services.
 */
public class FlashApplication extends AppComponent {

  private AnalyticsLogger analyticsLogger;
  private ForegroundTracker foregroundTracker;
  private AccountManager accountManager;
  private ListenerDispatcher listenerDispatcher;
  private FlashDatabase database;
  private PushTokenRegistrar pushTokenRegistrar;
  private BugReporter bugReporter;
  private FlashEventLogger eventLogger;
  private AppConfig appConfig;
  private MessageDownloader messageDownloader;
  private MessageDownloadPrefetcher messageDownloadPrefetcher;
  private DownloaderConfig downloaderConfig;
  private DownloadConnectionCreator downloadConnectionCreator;
  private DownloadDiskCacheManager downloadDiskCacheManager;
  private DownloadDiskCacheLogger downloadDiskCacheLogger;

  public FlashApplication(final Application application) {
    super(application);
  }

  /**
   * Called by FlashApplicationInjector; the arguments come in the order it passes them.
   */
  static void $ul_injectMe(
      final FlashApplication app,
      final AnalyticsLogger analyticsLogger,
      final ForegroundTracker foregroundTracker,
      final AccountManager accountManager,
      final ListenerDispatcher listenerDispatcher,
      final FlashDatabase database,
      final PushTokenRegistrar pushTokenRegistrar,
      final BugReporter bugReporter,
      final FlashEventLogger eventLogger,
      final AppConfig appConfig,
      final MessageDownloader messageDownloader,
      final MessageDownloadPrefetcher messageDownloadPrefetcher,
      final DownloaderConfig downloaderConfig,
      final DownloadConnectionCreator downloadConnectionCreator,
      final DownloadDiskCacheManager downloadDiskCacheManager,
      final DownloadDiskCacheLogger downloadDiskCacheLogger) {
    app.analyticsLogger = analyticsLogger;
    app.foregroundTracker = foregroundTracker;
    app.accountManager = accountManager;
    app.listenerDispatcher = listenerDispatcher;
    app.database = database;
    app.pushTokenRegistrar = pushTokenRegistrar;
    app.bugReporter = bugReporter;
    app.eventLogger = eventLogger;
    app.appConfig = appConfig;
    app.messageDownloader = messageDownloader;
    app.messageDownloadPrefetcher = messageDownloadPrefetcher;
    app.downloaderConfig = downloaderConfig;
    app.downloadConnectionCreator = downloadConnectionCreator;
    app.downloadDiskCacheManager = downloadDiskCacheManager;
    app.downloadDiskCacheLogger = downloadDiskCacheLogger;
  }

  @Override
  public void onCreate() {
    final Application application = getApplication();
    // Dialogs and views built on the injected Context, the application, take the app's theme.
    application.setTheme(com.facebook.R.style.Theme_Flash);
    // The first activity logs the cold start against the time the shell was attached.
    if (application instanceof FlashApplicationShell) {
      ActivityTimer.getInstance().setStartTime(
          ((FlashApplicationShell) application).startTimeNanos);
    }
    // The media paths are read by the stores that the injector builds, so they come first.
    MediaStorage.init(application);
    // The last known location, which stories, stickers and asset rules read, asks this context.
    LocationHelper.init(application);

    InjectionRegistry.initialize(application, new ___DEFAULT___ProcessRootModule());
    InjectionRegistry.inject(FlashApplication.class, this);

    foregroundTracker.register(application);
    EventBus.getDefault().register(this);
    // Media downloads read through the app's own HTTP client.
    FileDownloader.setupOnApplicationOnCreate(application)
        .connectionCreator(downloadConnectionCreator)
        .commit();
    messageDownloader.initialize();
    messageDownloadPrefetcher.start();
    listenerDispatcher.dispatch();

    FlashScheduledTaskIntentService.schedule(application);
    FlashMobileConfigScheduler.schedule(application);
    SoundPlayer.loadSounds(application);
  }

  /**
   * Logs the app coming to the foreground (state 0) and going to the background (state 1), as
   * ForegroundTracker posts them.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onAppStateEvent(final AppStateEvent event) {
    if (event.state == 0) {
      eventLogger.logEvent(FlashEvents.flashForegrounded, ImmutableMap.<String, String>of());
    } else if (event.state == 1) {
      eventLogger.logEvent(FlashEvents.flashBackgrounded, ImmutableMap.<String, String>of());
    }
  }
}
