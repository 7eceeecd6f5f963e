/*
 * Fetches the server's asset manifest on a background executor, at most once a day unless forced,
 * and queues the manifest's Everstore files for download. fetchManifest checks the last fetch time
 * held in shared preferences and calls the asset_manifest endpoint with the parameters from
 * buildParams. It then parses the answer and installs it through AssetManifest, stores the new
 * time, and passes the model to queueFiles. The stored time is the only state kept between calls,
 * and it is written only after the manifest is installed. Each fetch logs a start event, and a
 * completed one logs a success event with the number of files queued.
 */
package com.facebook.flash.service.network;

import android.content.SharedPreferences;

import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.model.mask.MaskRepository;
import com.facebook.flash.app.model.metadata.Asset;
import com.facebook.flash.app.model.metadata.AssetManifest;
import com.facebook.flash.app.model.metadata.AssetManifestModel;
import com.facebook.flash.app.settings.internal.defaults.SettingsDefaults;
import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.common.QueryParamsBuilder;
import com.facebook.flash.service.network.download.MediaDownloadManager;
import com.facebook.flash.service.network.download.MediaDownloadPriority;
import com.facebook.flash.service.network.download.MediaDownloadRequest;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Singleton;

/**
 * Keeps the server's asset manifest (masks, stickers, frames) and the asset files it names. At
 * most once a day, or whenever forced, the manifest is fetched with the app's capabilities,
 * becomes AssetManifest's, and the files that are Everstore handles are queued at low priority
 * for the media cache.
 */
@Singleton
public class AssetsDownloader {
  private static final String TAG = AssetsDownloader.class.getSimpleName();
  /**
   * Preference key for the time, in ms since the epoch, at which the last completed fetch began.
   */
  private static final String LAST_FETCH_KEY = "assets_downloader_last_fetch";
  /**
   * 86,400,000 ms, one day.
   */
  private static final long FETCH_INTERVAL_MS = 24L * 60 * 60 * 1000;

  private final NetworkExecutor networkExecutor;
  private final ListeningExecutorService executor;
  private final MediaDownloadManager downloadManager;
  private final FlashEventLogger eventLogger;
  private final SharedPreferences preferences;
  private final AppConfig appConfig;
  private final MaskRepository maskRepository;

  public AssetsDownloader(
      NetworkExecutor networkExecutor,
      @Background ListeningExecutorService executor,
      MediaDownloadManager downloadManager,
      FlashEventLogger eventLogger,
      SharedPreferences preferences,
      AppConfig appConfig,
      MaskRepository maskRepository) {
    this.networkExecutor = networkExecutor;
    this.executor = executor;
    this.downloadManager = downloadManager;
    this.eventLogger = eventLogger;
    this.preferences = preferences;
    this.appConfig = appConfig;
    this.maskRepository = maskRepository;
  }

  /**
   * Fetches the manifest when forced or when the last fetch is a day old. The future holds true
   * when a manifest was fetched.
   */
  public final ListenableFuture<Boolean> fetchManifest(final boolean force) {
    return executor.submit(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        long now = System.currentTimeMillis();
        // With no stored time, the default of 0 makes the gap equal to the whole current time, so
        // the first call always fetches; a gap under a day, for example 23 hours, returns false
        // without touching the network.
        if (!force && now - preferences.getLong(LAST_FETCH_KEY, 0) < FETCH_INTERVAL_MS) {
          return false;
        }
        eventLogger.logEvent(FlashEvents.flashAssetDownloaderStart, ImmutableMap.<String, String>of());
        // A failure here or in the parsing below leaves call by throwing and fails the future
        // before the time is stored, so the next call tries again.
        String json = networkExecutor.fetch("asset_manifest", buildParams(), null);
        AssetManifestModel model = AssetManifestModel.create(json);
        AssetManifest.setManifest(model, json);
        // The masks the new manifest names show in an open tray.
        maskRepository.ensureExtracted();
        // The stored time is the one read when call began, not the time the fetch finished.
        preferences.edit().putLong(LAST_FETCH_KEY, now).apply();
        // Queueing runs after the time is stored, so if it fails the manifest still counts as
        // fetched for the day.
        int queued = queueFiles(model);
        eventLogger.logEvent(FlashEvents.flashAssetDownloaderSuccess,
            ImmutableMap.of("files", Integer.toString(queued)));
        return true;
      }
    });
  }

  private ImmutableMap<String, String> buildParams() {
    ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
    // The capabilities sent are the keys of the settings defaults, added as a list parameter
    // through QueryParamsBuilder.
    QueryParamsBuilder.appendList("capabilities", SettingsDefaults.loadDefaults().keySet(), builder);
    // asset_set is sent only when a debug host is configured, and it carries that host value.
    if (appConfig.getDebugHost() != null) {
      builder.put("asset_set", appConfig.getDebugHost());
    }
    // The version parameter is sent on every request.
    return builder.put("version", Integer.toString(13)).build();
  }

  private int queueFiles(AssetManifestModel model) {
    List<MediaHandle> handles = new ArrayList<>();
    // Only these three asset kinds are scanned, and a kind for which the model returns no list is
    // skipped.
    for (int type : new int[] {AssetManifest.MASKS, AssetManifest.STICKERS, AssetManifest.FRAMES}) {
      List<Asset> assets = model.getAssets(type);
      if (assets == null) {
        continue;
      }
      for (Asset asset : assets) {
        for (String file : asset.files) {
          // Only file strings that start with the Everstore prefix become handles, and null
          // entries and other files are ignored; duplicates are kept, so a file named by two
          // assets is queued twice.
          if (file != null && file.startsWith(MediaHandle.MediaHandleType.EVERSTORE.prefix)) {
            handles.add(MediaHandle.parse(file));
          }
        }
      }
    }
    // All handles go into one low-priority request on the asset channel, with no callback; when no
    // file matched, nothing is enqueued and 0 is returned.
    if (!handles.isEmpty()) {
      Logger.info(TAG, "Queueing %d asset files", handles.size());
      downloadManager.enqueue(
          new MediaDownloadRequest("zip", MediaChannel.ASSET, MediaDownloadPriority.LOW,
              handles.toArray(new MediaHandle[0])),
          null);
    }
    return handles.size();
  }
}
