/*
 * Builds the app's network, analytics, storage, download and upload objects by hand from their
 * real classes and points them at a BackendServer. All of them share one cached thread pool, one
 * OkHttpClient and one ObjectMapper. The constructor redirects the app backend and marks the
 * device online before anything else is built. signUp drives the request_code, verify_code and
 * login calls through NetworkExecutor and hands the result to the account manager. close must be
 * called after each test to stop the server, the pool and the database.
 */
package com.facebook.flash.service.network;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.facebook.analytics2.logger.AnalyticsLogger;
import com.facebook.analytics2.logger.AnalyticsLoggerBuilder;
import com.facebook.analytics2.logger.Uploader;
import com.facebook.common.time.Clock;
import com.facebook.flash.analytics.CacheStatisticsLogger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.config.DefaultAppConfig;
import com.facebook.flash.app.config.DownloaderConfig;
import com.facebook.flash.app.config.VideoStitcherConfig;
import com.facebook.flash.app.network.LoginResponse;
import com.facebook.flash.app.network.VerificationResponse;
import com.facebook.flash.backend.BackendServer;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.MediaStorage;
import com.facebook.flash.service.network.download.MediaDownloadManager;
import com.facebook.flash.service.network.upload.MediaUploadManager;
import com.facebook.flash.service.network.upload.method.OkHttpRequestExecutor;
import com.facebook.flash.service.storage.ContactsDatabase;
import com.facebook.flash.service.storage.FlashDatabase;
import com.facebook.flash.service.storage.MediaManagerDatabase;
import com.facebook.mobileconfig.core.MobileConfig;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The app's network and storage layer built from its real classes, as the injector builds it,
 * pointed at a backend stand-in that the test started on loopback.
 */
final class NetworkTestRig {

  /** An analytics uploader that keeps nothing: the tests look at the backend, not the logs. */
  public static final class DiscardingUploader implements Uploader {
    public DiscardingUploader(Context context) {
    }

    /**
     * Drops each batch, so analytics events produced by the loggers and managers never leave the
     * process.
     */
    @Override
    public void upload(String batch) {
    }
  }

  final BackendServer server;
  final Application context = RuntimeEnvironment.getApplication();
  final ObjectMapper mapper = new ObjectMapper();
  /**
   * A single cached pool serves NetworkExecutor, NetworkState, MediaCache and both managers, so
   * the shutdownNow in close stops all their pending work at once.
   */
  final ExecutorService executor = Executors.newCachedThreadPool();
  /**
   * The upload request executor needs a ListeningExecutorService, so the same pool is decorated
   * rather than a second one created; both views share threads and shutdown.
   */
  final ListeningExecutorService listeningExecutor = MoreExecutors.listeningDecorator(executor);
  final OkHttpClient client = new OkHttpClient();
  final AppConfig appConfig = new DefaultAppConfig();
  final MobileConfig mobileConfig = new MobileConfig();
  final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
  /**
   * Wall-clock milliseconds for the download and upload managers.
   */
  final Clock clock = new Clock() {
    @Override
    public long now() {
      return System.currentTimeMillis();
    }
  };
  /**
   * One checker is given both to NetworkExecutor and to the upload request executor, so error
   * answers on either path are checked the same way.
   */
  final ApiResponseChecker checker = new ApiResponseChecker(mapper);
  final NetworkExecutor network;
  final AppSettings appSettings;
  final AccountManager accountManager;
  final FlashEventLogger eventLogger;
  final CacheStatisticsLogger cacheStatistics;
  final NetworkState networkState;
  final FlashDatabase database;
  final MediaCache mediaCache;
  final MediaDownloadManager downloads;
  final MediaUploadManager uploads;

  NetworkTestRig(BackendServer server) {
    // Redirected first, so every request made through the objects built below goes to this server.
    this.server = server.useAsAppBackend();
    // Marked online before NetworkState and the managers exist, so any connectivity check they
    // make sees a connected Wi-Fi network.
    setOnline(true);
    // MediaStorage is set up with the context before the media cache and managers are created.
    MediaStorage.init(context);
    network = new NetworkExecutor(checker, client, mapper, appConfig, executor, context);
    appSettings = new AppSettings();
    accountManager = new AccountManager(context, appSettings);
    AnalyticsLogger analyticsLogger = new AnalyticsLoggerBuilder(context)
        .setUploaderClass(DiscardingUploader.class)
        .build();
    eventLogger = new FlashEventLogger(analyticsLogger, accountManager);
    cacheStatistics = new CacheStatisticsLogger(analyticsLogger, accountManager, prefs);
    networkState = new NetworkState(executor);
    database = new FlashDatabase(context, new MediaManagerDatabase(), new ContactsDatabase());
    mediaCache = new MediaCache(executor, prefs, mobileConfig, eventLogger, cacheStatistics);
    // The download manager shares the OkHttpClient, NetworkExecutor, database and media cache with
    // the rest of the rig.
    downloads = new MediaDownloadManager(executor, clock, networkState, client, database,
        mediaCache, network, appSettings, eventLogger, cacheStatistics, appConfig, mobileConfig);
    // Uploads go through OkHttpRequestExecutor instead of NetworkExecutor, built on the listening
    // view of the pool and given the account manager and the shared checker.
    uploads = new MediaUploadManager(executor, clock, networkState,
        new OkHttpRequestExecutor(listeningExecutor, client, accountManager, checker, appConfig),
        database, mediaCache, mapper, appSettings, eventLogger, cacheStatistics,
        new DownloaderConfig(prefs, mobileConfig, appConfig),
        new DownloadDiskCacheManager(eventLogger), new VideoStitcherConfig(mobileConfig));
  }

  /** Sets the device's network: Wi-Fi when online, nothing when offline. */
  void setOnline(boolean online) {
    // Robolectric's shadow of this ConnectivityManager reports whatever active NetworkInfo is set
    // below.
    ConnectivityManager connectivity =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Both branches use TYPE_WIFI; only the connected flag and the states differ, so offline means
    // a disconnected Wi-Fi entry rather than no network entry at all.
    NetworkInfo info = online
        ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
    Shadows.shadowOf(connectivity).setActiveNetworkInfo(info);
  }

  /**
   * Signs a new user up through the app's request path: a code is sent to the phone, the code
   * the server sent is verified, and login makes the account; the account manager keeps it.
   */
  LoginResponse signUp(String username, String phoneNumber) throws IOException {
    // No response class is passed, because nothing from this answer is needed.
    network.fetch("request_code", ImmutableMap.of("phone_number", phoneNumber), null);
    // getSentCode reads back the code the server recorded, so verification takes the same request
    // path as a user typing the code.
    VerificationResponse verified = network.fetch("verify_code",
        ImmutableMap.of("phone_number", phoneNumber, "code", server.getSentCode(phoneNumber)),
        VerificationResponse.class);
    // Login takes the encrypted phone number from the verification answer, not the raw number.
    LoginResponse login = network.fetch("login",
        ImmutableMap.of("username", username, "enc_phone_number", verified.getEnc_phone_number()),
        LoginResponse.class);
    accountManager.logIn(login);
    return login;
  }

  void close() {
    // Stops the server, interrupts work still on the shared pool without waiting, and deletes the
    // database, so the next test's rig starts from an empty store.
    server.stop();
    executor.shutdownNow();
    database.deleteDatabase();
  }
}
