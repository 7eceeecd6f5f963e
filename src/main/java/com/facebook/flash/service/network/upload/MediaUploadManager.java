/*
 * Runs media uploads on a background executor, with one UploadState per upload kept in a
 * concurrent map keyed by queue number. enqueue stores a row and schedules start, which checks the
 * network and posts the file through the request executor. From the request future's callback the
 * upload goes to complete, pause or fail, and each of these writes the row through updateState,
 * tells the listener and logs analytics. Paused uploads are scheduled again by resumePausedUploads
 * when cellular use becomes allowed. initialize restores unfinished rows once, and onLogout
 * cancels whatever is still tracked.
 */
package com.facebook.flash.service.network.upload;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.facebook.auth.logout.LogoutListener;
import com.facebook.common.time.Clock;
import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.CacheStatisticsLogger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.config.DownloaderConfig;
import com.facebook.flash.app.config.VideoStitcherConfig;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.common.MediaType;
import com.facebook.flash.service.network.DownloadDiskCacheManager;
import com.facebook.flash.service.network.MediaCache;
import com.facebook.flash.service.network.MediaHandle;
import com.facebook.flash.service.network.NetworkState;
import com.facebook.flash.service.network.upload.method.OkHttpRequestExecutor;
import com.facebook.flash.service.storage.FlashDatabase;
import com.facebook.flash.service.storage.UploadsTable;
import com.facebook.http.protocol.ApiException;
import com.facebook.liblite.io.util.IoUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import javax.inject.Singleton;

/**
 * Sends captured media to the server. Each upload is kept as a row of flash.db's uploads table;
 * initialize takes up the unfinished rows again, so uploads survive a restart. Without a network
 * an upload is paused, and it goes on when NetworkState reports the network back. A finished
 * upload's file goes into the media cache under every handle the server gave, so the sender's own
 * media never has to be downloaded.
 */
@Singleton
public class MediaUploadManager implements LogoutListener {
  static final String TAG = MediaUploadManager.class.getSimpleName();
  /** Failure reasons given to the listener. */
  static final int REASON_NO_NETWORK = 2;
  static final int REASON_NETWORK = 6;
  /**
   * REASON_API is for errors the server reports as ApiException, which are not retried.
   */
  static final int REASON_API = 7;
  /**
   * REASON_RESPONSE covers an unreadable or mismatched answer and a row that could not be stored.
   */
  static final int REASON_RESPONSE = 8;

  private final ExecutorService executor;
  private final Clock clock;
  private final NetworkState networkState;
  private final OkHttpRequestExecutor requestExecutor;
  private final FlashDatabase database;
  private final MediaCache mediaCache;
  private final ObjectMapper mapper;
  private final AppSettings appSettings;
  private final FlashEventLogger analyticsLogger;
  private final CacheStatisticsLogger reliabilityLogger;
  private final DownloaderConfig downloaderConfig;
  private final DownloadDiskCacheManager diskCacheManager;
  private final VideoStitcherConfig videoStitcherConfig;

  /**
   * Keyed by queue number, and concurrent because executor threads, the network callback and
   * callers use it at once. It is emptied at logout.
   */
  private final Map<Integer, UploadState> uploadStates = new ConcurrentHashMap<>();
  /**
   * Only a change to allowed matters here; a lost network is noticed by start or by the failed
   * request instead.
   */
  private final NetworkState.Listener networkListener = new NetworkState.Listener() {
    @Override
    public void onCellularAllowedChanged(boolean allowed) {
      if (allowed) {
        resumePausedUploads();
      }
    }
  };
  private volatile boolean initialized;
  /**
   * Guarded by this object's lock. It starts at 1, and initialize raises it past every restored
   * row.
   */
  private int nextQueueNumber = 1;

  public MediaUploadManager(
      @Background ExecutorService executor,
      Clock clock,
      NetworkState networkState,
      OkHttpRequestExecutor requestExecutor,
      FlashDatabase database,
      MediaCache mediaCache,
      ObjectMapper mapper,
      AppSettings appSettings,
      FlashEventLogger analyticsLogger,
      CacheStatisticsLogger reliabilityLogger,
      DownloaderConfig downloaderConfig,
      DownloadDiskCacheManager diskCacheManager,
      VideoStitcherConfig videoStitcherConfig) {
    this.executor = executor;
    this.clock = clock;
    this.networkState = networkState;
    this.requestExecutor = requestExecutor;
    this.database = database;
    this.mediaCache = mediaCache;
    this.mapper = mapper;
    this.appSettings = appSettings;
    this.analyticsLogger = analyticsLogger;
    this.reliabilityLogger = reliabilityLogger;
    this.downloaderConfig = downloaderConfig;
    this.diskCacheManager = diskCacheManager;
    this.videoStitcherConfig = videoStitcherConfig;
  }

  /**
   * Reads the unfinished uploads of flash.db once and starts them again, each with the given
   * listener; later calls do nothing. New queue numbers follow the highest one stored.
   */
  public final synchronized void initialize(MediaUploadProgressListener listener) {
    if (initialized) {
      return;
    }
    // Only unfinished rows (pending, running or paused) come back, lowest queue number first.
    Cursor cursor = database.getDatabase().query(UploadsTable.NAME, UploadsTable.ALL_COLUMNS,
        "status IN (?, ?, ?)",
        new String[] {
            Integer.toString(UploadState.STATUS_PENDING),
            Integer.toString(UploadState.STATUS_RUNNING),
            Integer.toString(UploadState.STATUS_PAUSED)},
        null, null, "queue_number ASC");
    try {
      while (cursor.moveToNext()) {
        UploadState state = UploadState.fromCursor(cursor);
        // Example: stored rows 3 and 7 leave nextQueueNumber at 8, so new uploads never reuse a
        // stored number.
        nextQueueNumber = Math.max(nextQueueNumber, state.queueNumber + 1);
        // An upload already tracked under the number is kept as it is, with its own listener and
        // future.
        if (!uploadStates.containsKey(state.queueNumber)) {
          state.listener = listener;
          uploadStates.put(state.queueNumber, state);
          // A row left running by an earlier process is asked back to pending, because start skips
          // uploads whose status is running.
          state.setStatus(UploadState.STATUS_PENDING);
          schedule(state);
        }
      }
    } finally {
      cursor.close();
    }
    initialized = true;
    // The network listener is registered only after the restored uploads have been scheduled.
    networkState.addListener(networkListener);
  }

  /**
   * Stores the upload and starts it. Returns the upload's queue number, the one getUploadFuture
   * takes, as the single element of the array.
   */
  public final int[] enqueue(MediaUploadRequest request, MediaUploadProgressListener listener) {
    // Restores stored uploads first, so the new queue number follows theirs. When this is the
    // first call, the restored uploads get no listener.
    initialize(null);
    UploadState state = new UploadState(request);
    state.listener = listener;
    state.usingServerStitching =
        request.mediaType == MediaType.VIDEO && videoStitcherConfig.isVideoStitcherEnabled();
    synchronized (this) {
      // Taken under the lock because enqueue itself is not synchronized.
      state.queueNumber = nextQueueNumber++;
    }
    // Called before the upload is stored or scheduled, so the state's response future is in place
    // before any later step can complete or fail it.
    state.getResponseFuture();
    state.rowId = insertState(state);
    uploadStates.put(state.queueNumber, state);
    String id = analyticsId(state);
    analyticsLogger.logEvent(FlashEvents.flashMediaUploadRequested, ImmutableMap.of("id", id));
    reliabilityLogger.startUploadReliability(id, state.mediaType, state.channels, state.totalBytes);
    // SQLiteDatabase.insert returns -1 on error. Such an upload fails at once, and updateState
    // never writes it.
    if (state.rowId < 0) {
      fail(state, REASON_RESPONSE, new IOException("Error inserting upload state"));
    } else {
      schedule(state);
    }
    // Example: with nextQueueNumber at 8 this returns {8} and the counter moves to 9.
    return new int[] {state.queueNumber};
  }

  /**
   * The response of an upload. An unknown queue number gives a failed future.
   */
  public final ListenableFuture<MediaUploadResponse> getUploadFuture(int queueNumber) {
    UploadState state = uploadStates.get(queueNumber);
    // This is also the case after logout, which clears the map.
    if (state == null) {
      return Futures.immediateFailedFuture(
          new IOException("Upload " + queueNumber + " not scheduled or failed."));
    }
    return state.getResponseFuture();
  }

  /** The id of the upload under the queue number; null when none is tracked. */
  public final String getSendId(int queueNumber) {
    UploadState state = uploadStates.get(queueNumber);
    return state == null ? null : analyticsId(state);
  }

  /** A copy of the tracked uploads by queue number. */
  public final ImmutableMap<Integer, UploadState> getUploadStates() {
    return ImmutableMap.copyOf(uploadStates);
  }

  /** Unfinished uploads are canceled; the rows go with the database at logout. */
  @Override
  public final void onLogout() {
    for (UploadState state : uploadStates.values()) {
      // Only when setStatus reports a change does the upload get a canceled future and an
      // onCanceled callback.
      if (state.setStatus(UploadState.STATUS_CANCELED)) {
        state.getResponseFuture().cancel(false);
        if (state.listener != null) {
          state.listener.onCanceled();
        }
      }
    }
    uploadStates.clear();
  }

  private void schedule(final UploadState state) {
    // Each call queues a separate run, and start drops runs for uploads already running or
    // finished.
    executor.execute(new Runnable() {
      @Override
      public void run() {
        start(state);
      }
    });
  }

  final void resumePausedUploads() {
    for (UploadState state : uploadStates.values()) {
      // Only uploads whose status actually moves from paused to pending are written and scheduled.
      if (state.isPaused() && state.setStatus(UploadState.STATUS_PENDING)) {
        updateState(state);
        schedule(state);
      }
    }
  }

  private void start(final UploadState state) {
    // Guards against a second run of the same upload, for example one queued by
    // resumePausedUploads while another is under way.
    if (state.isDone() || state.getStatus() == UploadState.STATUS_RUNNING) {
      return;
    }
    // Without cellular permission the upload pauses with REASON_NO_NETWORK until networkListener
    // resumes it.
    if (!NetworkState.isCellularAllowed()) {
      pause(state, REASON_NO_NETWORK, new IOException("Network not available for this upload"));
      return;
    }
    state.setStatus(UploadState.STATUS_RUNNING);
    updateState(state);
    if (state.listener != null) {
      state.listener.onStart();
    }
    analyticsLogger.logEvent(FlashEvents.flashMediaUploadStarted,
        ImmutableMap.of("id", analyticsId(state)));
    File file = state.getFile();
    // Posts the file as the "file" part together with the fields of buildFields. Photos go as
    // image/jpeg and every other media type as video/mp4.
    ListenableFuture<String> body = requestExecutor.upload(
        "upload_media",
        buildFields(state),
        "file",
        file,
        state.mediaType == MediaType.PHOTO ? "image/jpeg" : "video/mp4",
        new OkHttpRequestExecutor.ProgressCallback() {
          @Override
          public void onProgress(long sentBytes, long totalBytes) {
            // uploadedBytes is capped at the state's own size, while the listener's fraction uses
            // the executor's total. Example: 30000 of 120000 bytes sent gives 0.25.
            state.uploadedBytes = Math.min(sentBytes, state.totalBytes);
            if (state.listener != null && totalBytes > 0) {
              state.listener.onProgress((float) sentBytes / totalBytes);
            }
          }
        });
    // The callback runs on whichever thread completes the request's future.
    Futures.addCallback(body, new FutureCallback<String>() {
      @Override
      public void onSuccess(String text) {
        complete(state, text);
      }

      @Override
      public void onFailure(Throwable t) {
        // Server-reported errors fail at once. An IOException, or any error while cellular use is
        // not allowed, pauses the upload and counts a retry; anything else fails.
        if (t instanceof ApiException) {
          fail(state, REASON_API, t);
        } else if (!NetworkState.isCellularAllowed() || t instanceof IOException) {
          reliabilityLogger.recordUploadRetry(analyticsId(state));
          pause(state, REASON_NETWORK, t);
        } else {
          fail(state, REASON_NETWORK, t);
        }
      }
    }, MoreExecutors.directExecutor());
  }

  private static ImmutableMap<String, String> buildFields(UploadState state) {
    // A null senderId is sent as an empty string, and recipient ids are joined with commas, so ids
    // 5 and 9 become "5,9".
    return ImmutableMap.<String, String>builder()
        .put("media_type", state.mediaType.value)
        .put("channels", MediaChannel.formatChannels(state.channels))
        .put("sender_id", state.senderId == null ? "" : state.senderId)
        .put("recipient_ids", Joiner.on(',').join(state.recipientIds))
        .put("should_save", Boolean.toString(state.shouldSave))
        .put("mobile_receive_only", Boolean.toString(state.mobileReceiveOnly))
        .put("using_server_stitching", Boolean.toString(state.usingServerStitching))
        .put("queue_number", Integer.toString(state.queueNumber))
        .build();
  }

  private void complete(UploadState state, String text) {
    MediaUploadResponse response;
    try {
      response = mapper.readValue(text, MediaUploadResponse.class);
    } catch (IOException e) {
      fail(state, REASON_RESPONSE, e);
      return;
    }
    // The answer needs exactly one result per channel: an upload to two channels needs two
    // results, or it fails with REASON_RESPONSE.
    if (response == null || response.results == null
        || response.results.length != state.channels.length) {
      fail(state, REASON_RESPONSE, new IOException("Upload response does not fit the channels"));
      return;
    }
    // An upload that reached a final status while the request ran, such as one canceled at logout,
    // is left as it is and nothing is cached.
    if (state.isDone()) {
      return;
    }
    String[] fbids = new String[response.results.length];
    MediaHandle[] handles = new MediaHandle[response.results.length];
    for (int i = 0; i < fbids.length; i++) {
      fbids[i] = response.results[i].fbid;
      handles[i] = MediaHandle.ofFbid(fbids[i]);
      // Each server id becomes a handle, and the local file is cached under it before the status
      // turns final, so whoever is told of completion finds the media cached.
      cacheUploadedMedia(state, handles[i]);
    }
    state.mediaHandles = MediaHandle.join(handles);
    state.uploadedBytes = state.totalBytes;
    // If setStatus reports no change, the row, future and listener are left untouched.
    if (!state.setStatus(UploadState.STATUS_SUCCESSFUL)) {
      return;
    }
    updateState(state);
    // The future is completed after the row is written; then the listener gets full progress and
    // the server ids.
    state.getResponseFuture().set(response);
    if (state.listener != null) {
      state.listener.onProgress(1f);
      state.listener.onCompleted(fbids);
    }
    String id = analyticsId(state);
    analyticsLogger.logEvent(FlashEvents.flashMediaUploadCompleted, ImmutableMap.of("id", id));
    reliabilityLogger.markUploadSucceeded(id, state.totalBytes);
  }

  /**
   * The sender's copy goes into the media cache under the handle, and into the experimental
   * downloader's cache under the media id when that downloader is on.
   */
  private void cacheUploadedMedia(UploadState state, MediaHandle handle) {
    InputStream in = null;
    try {
      in = new FileInputStream(state.getFile());
      mediaCache.putStream(handle, in);
      if (downloaderConfig.isExperimentalDownloaderEnabled()) {
        // putStream has read the first stream, so the file is opened again for the second cache.
        IoUtils.closeQuietly(in);
        in = new FileInputStream(state.getFile());
        diskCacheManager.save(handle.value, in);
      }
    } catch (IOException e) {
      // Caching is best effort: a failure is logged, and the upload still completes.
      Logger.warn(TAG, e, "Could not cache uploaded media %s", handle.toUri());
    } finally {
      IoUtils.closeQuietly(in);
    }
  }

  private void pause(UploadState state, int reason, Throwable cause) {
    // Nothing happens unless the status really changes, so a repeated pause sends no second
    // callback.
    if (!state.setStatus(UploadState.STATUS_PAUSED)) {
      return;
    }
    state.failureReason = reason;
    updateState(state);
    if (state.listener != null) {
      state.listener.onPaused(reason, cause);
    }
    analyticsLogger.logEvent(FlashEvents.flashMediaUploadPaused,
        ImmutableMap.of("id", analyticsId(state)));
  }

  private void fail(UploadState state, int reason, Throwable cause) {
    Logger.warn(TAG, cause, "Upload %d failed", state.queueNumber);
    state.setStatus(UploadState.STATUS_FAILED);
    state.failureReason = reason;
    updateState(state);
    // Waiters on getUploadFuture see the cause wrapped in an ExecutionException.
    state.getResponseFuture().setException(cause);
    if (state.listener != null) {
      state.listener.onFailed(reason, cause);
    }
    String id = analyticsId(state);
    analyticsLogger.logEvent(FlashEvents.flashMediaUploadFailed, ImmutableMap.of("id", id));
    // The reliability log gets the bytes sent before the failure.
    reliabilityLogger.markUploadFailed(id, state.uploadedBytes);
  }

  private long insertState(UploadState state) {
    SQLiteDatabase db = database.getDatabase();
    // Both timestamps come from one clock reading.
    state.createdAt = state.updatedAt = clock.now();
    return db.insert(UploadsTable.NAME, null, state.toContentValues());
  }

  private int updateState(UploadState state) {
    // A state whose insert failed has no row, so nothing is written. The result is the number of
    // rows updated.
    if (state.rowId < 0) {
      return 0;
    }
    state.updatedAt = clock.now();
    return database.getDatabase().update(UploadsTable.NAME, state.toContentValues(), "_id=?",
        new String[] {Long.toString(state.rowId)});
  }

  private static String analyticsId(UploadState state) {
    // Example: queue number 12 gives "upload_12". The same id goes to the analytics and
    // reliability logs and is returned by getSendId.
    return "upload_" + state.queueNumber;
  }

  @Override
  public String toString() {
    // A header, then one line per tracked upload from the state's own toString.
    StringBuilder builder = new StringBuilder("--- UPLOADS ---\n");
    builder.append("id\tqid\tpri\tuBytes\ttBytes\tstatus\treason\n");
    for (UploadState state : uploadStates.values()) {
      builder.append(state).append('\n');
    }
    return builder.append("---------------").toString();
  }
}
