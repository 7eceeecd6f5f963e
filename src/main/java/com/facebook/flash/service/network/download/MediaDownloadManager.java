/*
 * Tracks media downloads by queue number in a concurrent map, stores each one as a row in the
 * "downloads" table, and runs DownloadTask work on a thread pool whose DownloadQueue is reordered
 * when priorities change. enqueue reuses or assigns queue numbers and asks the media cache which
 * handles it already holds. Cached handles complete at once; the rest are resolved to URLs through
 * the network executor, with backoff retries, and then handed to the pool. initialize must run
 * before numbers are handed out: it restores unfinished rows, fails rows older than a day and
 * seeds the counter above the highest restored number. On logout, unfinished states get status 32
 * and the map is emptied.
 */
package com.facebook.flash.service.network.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import okhttp3.OkHttpClient;

import com.facebook.auth.logout.LogoutListener;
import com.facebook.common.time.Clock;
import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.CacheStatisticsLogger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.settings.internal.defaults.SettingsDefaults;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.common.MediaStorage;
import com.facebook.flash.common.QueryParamsBuilder;
import com.facebook.flash.common.Secondary;
import com.facebook.flash.common.StringFormatter;
import com.facebook.flash.service.network.MediaCache;
import com.facebook.flash.service.network.MediaCacheResolveMediaHandlesResponse;
import com.facebook.flash.service.network.MediaHandle;
import com.facebook.flash.service.network.NetworkExecutor;
import com.facebook.flash.service.network.NetworkState;
import com.facebook.flash.service.storage.DownloadsTable;
import com.facebook.flash.service.storage.FlashDatabase;
import com.facebook.http.protocol.ApiException;
import com.facebook.mobileconfig.core.MobileConfig;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Singleton;

/** Schedules media downloads and keeps their state in the database. */
@Singleton
public class MediaDownloadManager implements LogoutListener {
    static final String TAG = MediaDownloadManager.class.getSimpleName();
    /**
     * Injected background executor that runs initialization, cache-lookup callbacks and priority
     * updates, kept apart from the pool that runs DownloadTask.
     */
    private final ExecutorService workExecutor;
    private final Clock clock;
    private final NetworkState networkState;
    /**
     * Work queue behind the download pool; applyPriority calls reorder on it after changing
     * priorities.
     */
    final DownloadQueue queue;
    final OkHttpClient scheduler;
    private final FlashDatabase databaseHelper;
    /**
     * Consulted before any network resolution so that stored media skip the download; initialize
     * calls ensureInitialized on it first.
     */
    final MediaCache mediaCache;
    private final NetworkExecutor networkExecutor;
    private final AppSettings deviceInfo;
    final FlashEventLogger analyticsLogger;
    /**
     * Records the start of download reliability and marks failures with the bytes already
     * downloaded, keyed by the sanitized analytics id.
     */
    final CacheStatisticsLogger resumeStore;
    /**
     * Supplies the debug host that Everstore resolution sends as "asset_set" when it is non-null.
     */
    private final AppConfig assetSetProvider;
    /**
     * Its SEND_PREFERRED_SIZE flag decides whether FBID resolution sends a width and height.
     */
    private MobileConfig mobileConfig;
    /**
     * getDownloadStatus(null) returns 0 exactly when NetworkState.isCellularAllowed() is true, so
     * a change that allows cellular restores pending rows. Rows newly added by that restore get a
     * null listener.
     */
    private final NetworkState.Listener networkListener = new NetworkState.Listener() {
        @Override
        public void onCellularAllowedChanged(boolean z) {
            int downloadStatus = getDownloadStatus(null);
            if (downloadStatus == 0) {
                restorePendingDownloads(null);
                return;
            }
            Object[] objArr = new Object[1];
            objArr[0] = downloadStatus;
        }
    };
    /**
     * Pool core size is 1. ThreadPoolExecutor adds threads beyond the core only when the queue
     * refuses an offer.
     */
    ExecutorService executor;
    /**
     * Keyed by queue number and shared by every thread here; check-then-act sequences lock on this
     * map itself (failDownload, getResponseFuture, restorePendingDownloads).
     */
    final Map<Integer, DownloadState> downloadStates;
    /**
     * Volatile so the fast path in initialize and enqueue can read it without holding the lock.
     */
    private volatile boolean initialized;
    /**
     * Null until initialize runs, so enqueue must make sure initialization has finished before
     * calling getAndIncrement.
     */
    private AtomicInteger nextQueueNumber;

    /**
     * Lets initializeAsync run initialize on the background executor with the caller's listener.
     */
    class InitializeRunnable implements Runnable {
        private final MediaDownloadProgressListener listener;

        InitializeRunnable(MediaDownloadProgressListener mediaDownloadProgressListener) {
            this.listener = mediaDownloadProgressListener;
        }

        @Override
        public void run() {
            initialize(this.listener);
        }
    }

    /**
     * Runs setPriority's work off the caller's thread. queueNumbers is the caller's full array,
     * while states holds only the tracked states whose priority actually changes.
     */
    class PriorityUpdateRunnable implements Runnable {
        private final int[] queueNumbers;
        private final MediaDownloadPriority priority;
        private final List<DownloadState> states;

        PriorityUpdateRunnable(int[] iArr, MediaDownloadPriority mediaDownloadPriority, List<DownloadState> list) {
            this.queueNumbers = iArr;
            this.priority = mediaDownloadPriority;
            this.states = list;
        }

        @Override
        public void run() {
            applyPriority(this.states, this.priority);
            for (DownloadState downloadState : this.states) {
                // Only paused states are set back to status 1, persisted and given a new
                // DownloadTask; the others are left to the queue reorder done in applyPriority.
                if (downloadState.isPaused()) {
                    downloadState.setStatus(1);
                    updateState(downloadState);
                    executor.execute(new DownloadTask(MediaDownloadManager.this, downloadState));
                }
            }
            // setPriority's precondition leaves exactly one queue number in the VERY_HIGH case, so
            // element 0 is the boosted download.
            if (this.priority == MediaDownloadPriority.VERY_HIGH) {
                deprioritizeOthers(downloadStates.get(this.queueNumbers[0]));
            }
        }
    }

    /**
     * Both outcomes lead to scheduleDownloads; a failed cache lookup passes null, so every handle
     * in the request goes to network resolution.
     */
    class CacheLookupCallback implements FutureCallback<MediaCacheResolveMediaHandlesResponse> {
        private final MediaDownloadRequest request;
        private final int[] queueNumbers;

        CacheLookupCallback(MediaDownloadRequest mediaDownloadRequest, int[] iArr) {
            this.request = mediaDownloadRequest;
            this.queueNumbers = iArr;
        }

        @Override
        public void onSuccess(MediaCacheResolveMediaHandlesResponse mediaCacheResolveMediaHandlesResponse) {
            scheduleDownloads(this.request, mediaCacheResolveMediaHandlesResponse, this.queueNumbers);
        }

        @Override
        public void onFailure(Throwable th) {
            scheduleDownloads(this.request, null, this.queueNumbers);
        }
    }

    /**
     * Each notification class carries one listener event, so notifyListeners can use one loop over
     * queue numbers for every event kind.
     */
    class CachedNotification implements ListenerNotification {
        CachedNotification() {
        }

        @Override
        public void dispatch(MediaHandle mediaHandle, MediaDownloadProgressListener mediaDownloadProgressListener) {
            mediaDownloadProgressListener.onCompleteFromCache(mediaHandle);
        }
    }

    class ResolveStartedNotification implements ListenerNotification {
        ResolveStartedNotification() {
        }

        @Override
        public void dispatch(MediaHandle mediaHandle, MediaDownloadProgressListener mediaDownloadProgressListener) {
            mediaDownloadProgressListener.onResolveStart(mediaHandle);
        }
    }

    class ResolveSucceededNotification implements ListenerNotification {
        /**
         * Clock difference measured around the resolve fetch in resolveMediaHandles.
         */
        private final long waitTime;

        ResolveSucceededNotification(long j) {
            this.waitTime = j;
        }

        @Override
        public void dispatch(MediaHandle mediaHandle, MediaDownloadProgressListener mediaDownloadProgressListener) {
            mediaDownloadProgressListener.onResolveComplete(mediaHandle, this.waitTime);
        }
    }

    class ResolveFailedNotification implements ListenerNotification {
        /**
         * Stays 0 when the fetch itself threw, because the elapsed time is recorded only after a
         * response returns.
         */
        private final long waitTime;

        ResolveFailedNotification(long j) {
            this.waitTime = j;
        }

        @Override
        public void dispatch(MediaHandle mediaHandle, MediaDownloadProgressListener mediaDownloadProgressListener) {
            mediaDownloadProgressListener.onResolveFail(mediaHandle, this.waitTime);
        }
    }

    public MediaDownloadManager(@Background ExecutorService executorService, Clock clock, NetworkState networkState, @Secondary OkHttpClient httpClient, FlashDatabase databaseHelper, MediaCache mediaCache, NetworkExecutor networkExecutor, AppSettings deviceInfo, FlashEventLogger analyticsLogger, CacheStatisticsLogger resumeStore, AppConfig assetSetProvider, MobileConfig mobileConfig) {
        this.queue = new DownloadQueue();
        this.downloadStates = new ConcurrentHashMap<>();
        this.executor = new ThreadPoolExecutor(1, Runtime.getRuntime().availableProcessors(), 1, TimeUnit.MINUTES, this.queue);
        this.initialized = false;
        this.workExecutor = executorService;
        this.clock = clock;
        this.networkState = networkState;
        this.scheduler = httpClient;
        this.databaseHelper = databaseHelper;
        this.mediaCache = mediaCache;
        this.networkExecutor = networkExecutor;
        this.deviceInfo = deviceInfo;
        this.analyticsLogger = analyticsLogger;
        this.resumeStore = resumeStore;
        this.assetSetProvider = assetSetProvider;
        this.mobileConfig = mobileConfig;
    }

    /**
     * Double-checked locking: only the thread that performs initialization gets past the inner
     * check and registers the network listener. Any other thread returns from inside the lock. The
     * counter starts one above the highest restored queue number; for example, restored numbers 3
     * and 7 give 8. A RuntimeException from the restore starts the counter at 1, and any other
     * Throwable starts it at 0 and is rethrown. Every path sets initialized and calls notifyAll so
     * that initializeAsync waiters wake up.
     */
    public final void initialize(MediaDownloadProgressListener mediaDownloadProgressListener) {
        if (!this.initialized) {
            synchronized (this) {
                if (this.initialized) {
                    return;
                }
                this.mediaCache.ensureInitialized();
                int restorePendingDownloads;
                try {
                    restorePendingDownloads = restorePendingDownloads(mediaDownloadProgressListener);
                    this.nextQueueNumber = new AtomicInteger(restorePendingDownloads + 1);
                    this.initialized = true;
                    notifyAll();
                } catch (RuntimeException e) {
                    this.nextQueueNumber = new AtomicInteger(1);
                    this.initialized = true;
                    notifyAll();
                } catch (Throwable th) {
                    this.nextQueueNumber = new AtomicInteger(0);
                    this.initialized = true;
                    notifyAll();
                    throw th;
                }
            }
            this.networkState.addListener(this.networkListener);
        }
    }

    /**
     * Blocks the caller until some thread finishes initialize. Interrupts are swallowed and
     * waiting continues; this cannot hang, because initialize sets the flag and notifies on every
     * path.
     */
    private void initializeAsync(MediaDownloadProgressListener mediaDownloadProgressListener) {
        this.workExecutor.submit(new InitializeRunnable(mediaDownloadProgressListener));
        synchronized (this) {
            while (!this.initialized) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Returns a snapshot; later changes to the live map do not show in it.
     */
    public ImmutableMap<Integer, DownloadState> getDownloadStates() {
        return ImmutableMap.copyOf(this.downloadStates);
    }

    /**
     * For each state, the listener is replaced and the byte counters are reset. A state equal to
     * one already tracked reuses that queue number and gets the request's priority. Otherwise it
     * takes the next counter value and is added to the map. Example: two states, the first equal
     * to tracked qid 4 and the counter at 9, return [4, 9] and leave the counter at 10. Reused
     * numbers still go through cache lookup and scheduling.
     */
    public final int[] enqueue(MediaDownloadRequest mediaDownloadRequest, MediaDownloadProgressListener mediaDownloadProgressListener) {
        if (!this.initialized) {
            Logger.log(TAG, "Media downloader not initialized, doing it now");
            initializeAsync(mediaDownloadProgressListener);
        }
        DownloadState[] ex = mediaDownloadRequest.downloadStates;
        int[] iArr = new int[ex.length];
        for (int i = 0; i < ex.length; i++) {
            DownloadState downloadState = ex[i];
            downloadState.listener = mediaDownloadProgressListener;
            downloadState.downloadedBytes = 0;
            downloadState.totalBytes = 0;
            for (DownloadState downloadState2 : this.downloadStates.values()) {
                if (downloadState2.equals(downloadState)) {
                    iArr[i] = downloadState2.queueNumber;
                    setPriority(new int[]{iArr[i]}, mediaDownloadRequest.priority);
                    break;
                }
            }
            // A zero slot means no match was found, which relies on tracked queue numbers being
            // nonzero.
            if (iArr[i] != 0) {
                Object[] objArr = new Object[1];
                objArr[0] = Integer.valueOf(iArr[i]);
            } else {
                iArr[i] = this.nextQueueNumber.getAndIncrement();
                ex[i].queueNumber = iArr[i];
                this.downloadStates.put(Integer.valueOf(iArr[i]), ex[i]);
            }
        }
        resolveAndSchedule(mediaDownloadRequest, iArr);
        return iArr;
    }

    @Override
    public final void onLogout() {
        cancelActiveDownloads();
        clearDownloadStates();
    }

    private void cancelActiveDownloads() {
        for (DownloadState downloadState : this.downloadStates.values()) {
            // States that are already done keep their final status.
            if (!(downloadState == null || downloadState.isDone())) {
                downloadState.setStatus(32);
            }
        }
    }

    private void clearDownloadStates() {
        this.downloadStates.clear();
    }

    private void resolveAndSchedule(MediaDownloadRequest mediaDownloadRequest, int[] iArr) {
        // The callback runs on the background executor, so all scheduling, including its blocking
        // retries, stays off the pool and the caller.
        Futures.addCallback(this.mediaCache.resolveMediaHandles(mediaDownloadRequest, iArr), new CacheLookupCallback(mediaDownloadRequest, iArr), this.workExecutor);
    }

    /**
     * Completes cached queue numbers from their files and notifies those listeners. For each
     * remaining handle it picks a session file path, inserts a row and logs the request. It then
     * resolves the handles to URLs, retrying network errors under a Backoff, and submits a
     * DownloadTask per URL. Resolution failures fail every remaining download with code 5.
     * Exhausted retries only report the downloads as paused through failDownloads.
     */
    private void scheduleDownloads(MediaDownloadRequest mediaDownloadRequest, MediaCacheResolveMediaHandlesResponse mediaCacheResolveMediaHandlesResponse, int[] iArr) {
        // A VERY_HIGH request with two queue numbers throws IllegalArgumentException here, before
        // anything is scheduled.
        Preconditions.checkArgument(mediaDownloadRequest.priority != MediaDownloadPriority.VERY_HIGH || iArr.length == 1,
                "Only one request can have priority VERY_HIGH");
        int[] queueNumbers;
        MediaHandle[] mediaHandles;
        // The response splits the request into cached and uncached parts. Only the uncached
        // handles and their queue numbers go on, and those two arrays stay index-aligned.
        if (mediaCacheResolveMediaHandlesResponse != null) {
            File[] cachedFiles = mediaCacheResolveMediaHandlesResponse.getCachedFiles();
            int fileIndex = 0;
            // Cached files pair with cached queue numbers by position. The file index moves on
            // for every cached queue number, whether or not a live response future was found.
            for (int cachedQueueNumber : mediaCacheResolveMediaHandlesResponse.getCachedQueueNumbers()) {
                SettableFuture<MediaDownloadResponse> responseFuture = getResponseFuture(cachedQueueNumber);
                if (responseFuture != null) {
                    responseFuture.set(new MediaDownloadResponse(cachedFiles[fileIndex].getAbsolutePath()));
                }
                fileIndex++;
            }
            notifyListeners(mediaCacheResolveMediaHandlesResponse.getCachedQueueNumbers(), new CachedNotification());
            mediaHandles = mediaCacheResolveMediaHandlesResponse.getUncachedMediaHandles();
            queueNumbers = mediaCacheResolveMediaHandlesResponse.getUncachedQueueNumbers();
            Object[] objArr = new Object[2];
            objArr[0] = Integer.valueOf(cachedFiles.length);
            objArr[1] = Integer.valueOf(mediaHandles.length);
        } else {
            mediaHandles = mediaDownloadRequest.getMediaHandles();
            queueNumbers = iArr;
        }
        // When everything was cached, nothing is inserted or resolved.
        if (mediaHandles.length > 0) {
            for (int i = 0; i < mediaHandles.length; i++) {
                int queueNumber = queueNumbers[i];
                String str;
                try {
                    // A path failure fails only this download, with code 4; the loop continues
                    // with the other handles.
                    str = MediaStorage.createSessionFilePath(mediaDownloadRequest.sessionId);
                } catch (IOException e) {
                    failDownload(queueNumber, new MediaDownloadFailedException(queueNumber, e), 4);
                    continue;
                }
                DownloadState downloadState = this.downloadStates.get(Integer.valueOf(queueNumber));
                if (downloadState == null) {
                    Logger.logFormat(TAG, "Unexpected missing state, qid: %d", Integer.valueOf(queueNumber));
                } else {
                    downloadState.filePath = str;
                    downloadState.requestExtra = mediaDownloadRequest.extra;
                    downloadState.requestMetadata = mediaDownloadRequest.metadata;
                    // SQLiteDatabase.insert returns -1 on error, so a negative rowId marks a state
                    // without a row. The URL loop below skips such states.
                    downloadState.rowId = insertState(downloadState);
                    String analyticsId = getAnalyticsId(downloadState.mediaHandle.value);
                    this.analyticsLogger.logEvent(FlashEvents.flashMediaDownloadRequested, ImmutableMap.<String, String>builder().put("id", analyticsId).build());
                    this.resumeStore.startDownloadReliability(analyticsId, mediaDownloadRequest.getChannel());
                    if (downloadState.rowId < 0) {
                        failDownload(queueNumber, new MediaDownloadFailedException(downloadState.queueNumber, "Error inserting state"), 3);
                        this.analyticsLogger.logEvent(FlashEvents.flashMediaDownloadFailed, ImmutableMap.<String, String>builder().put("id", analyticsId).build());
                        this.resumeStore.markDownloadFailed(analyticsId, downloadState.downloadedBytes);
                    }
                }
            }
            Object[] objArr = new Object[2];
            objArr[0] = Integer.valueOf(mediaHandles.length);
            objArr[1] = mediaDownloadRequest.origin.name();
            // The Backoff decides how often and after what delay network resolution is retried.
            BackoffPolicy backoffPolicy = new BackoffPolicy(5, 5000);
            Backoff backoff = new Backoff(backoffPolicy);
            while (true) {
                try {
                    // resolveMediaHandles guarantees that the URL count equals the handle count,
                    // so urls[i] pairs with queueNumbers[i].
                    String[] urls = resolveMediaHandles(mediaDownloadRequest.getFileExtension(), mediaDownloadRequest.getChannel(), mediaDownloadRequest.getMediaHandleType(), queueNumbers, mediaHandles, mediaDownloadRequest.getPreferredWidth(), mediaDownloadRequest.getPreferredHeight()).getUrls();
                    Object[] objArr3 = new Object[1];
                    objArr3[0] = Integer.valueOf(urls.length);
                    for (int i = 0; i < urls.length; i++) {
                        int queueNumber = queueNumbers[i];
                        DownloadState downloadState2 = this.downloadStates.get(Integer.valueOf(queueNumber));
                        // Skips states that were removed meanwhile, for example by failDownload,
                        // and states whose insert failed.
                        if (downloadState2 != null && downloadState2.rowId >= 0) {
                            downloadState2.url = urls[i];
                            this.executor.execute(new DownloadTask(this, downloadState2));
                            if (downloadState2.priority == MediaDownloadPriority.VERY_HIGH) {
                                deprioritizeOthers(downloadState2);
                            }
                        }
                    }
                    return;
                } catch (IOException | ExecutionException | InterruptedException e) {
                    if (backoff.shouldRetry()) {
                        try {
                            int delay = backoff.nextDelayMillis();
                            Object[] objArr2 = new Object[1];
                            objArr2[0] = Integer.valueOf(delay);
                            Thread.sleep(delay);
                        } catch (InterruptedException e2) {
                        }
                        continue;
                    }
                    // Both branches pass the same uncached queue numbers that were sent to
                    // resolution.
                    failDownloads(mediaCacheResolveMediaHandlesResponse != null ? mediaCacheResolveMediaHandlesResponse.getUncachedQueueNumbers() : iArr, e);
                    return;
                } catch (MediaResolutionFailedException e) {
                    for (int i = 0; i < queueNumbers.length; i++) {
                        failDownload(queueNumbers[i], e, 5);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Sends resolve-started notifications, then times the fetch and logs the count and wait time.
     * The arguments are the file extension, channel, handle type, queue numbers, handles, and
     * preferred width and height. An ApiException and a response whose URL count differs from the
     * handle count both become MediaResolutionFailedException and trigger resolve-failed
     * notifications. IOException and other checked errors propagate without any resolve
     * notification, leaving retries to the caller.
     */
    final MediaDownloadResolveMediaHandlesResponse resolveMediaHandles(String str, MediaChannel channel, MediaHandle.MediaHandleType mediaHandleType, int[] iArr, MediaHandle[] mediaHandleArr, int i, int i2) throws IOException, ExecutionException, InterruptedException, MediaResolutionFailedException {
        notifyListeners(iArr, new ResolveStartedNotification());
        long startTime = this.clock.now();
        long waitTime = 0;
        MediaDownloadResolveMediaHandlesResponse mediaDownloadResolveMediaHandlesResponse;
        try {
            try {
                mediaDownloadResolveMediaHandlesResponse = this.networkExecutor.fetch(getResolveAction(mediaHandleType), buildResolveParams(mediaHandleType, mediaHandleArr, str, channel, i, i2), MediaDownloadResolveMediaHandlesResponse.class);
            } catch (ApiException e) {
                throw new MediaResolutionFailedException(e);
            }
            waitTime = this.clock.now() - startTime;
            this.analyticsLogger.logEvent(FlashEvents.flashMediaResolveIds, ImmutableMap.<String, String>builder().put("count", Integer.toString(mediaHandleArr.length)).put("wait_time", Long.toString(waitTime)).build());
            if (mediaDownloadResolveMediaHandlesResponse == null || mediaDownloadResolveMediaHandlesResponse.getUrls() == null || mediaDownloadResolveMediaHandlesResponse.getUrls().length != mediaHandleArr.length) {
                throw new MediaResolutionFailedException("Media resolution returned null or invalid response");
            }
        } catch (MediaResolutionFailedException e2) {
            notifyListeners(iArr, new ResolveFailedNotification(waitTime));
            throw e2;
        }
        notifyListeners(iArr, new ResolveSucceededNotification(waitTime));
        return mediaDownloadResolveMediaHandlesResponse;
    }

    /**
     * Under the map lock, the state is marked failed (status 16, reason 1) and its row updated
     * only if setStatus accepts the change. The listener hears statusCode either way. The state
     * leaves the map only when a non-canceled response future exists to receive the exception.
     */
    final void failDownload(int queueNumber, Throwable th, int statusCode) {
        synchronized (this.downloadStates) {
            DownloadState downloadState = this.downloadStates.get(Integer.valueOf(queueNumber));
            if (downloadState != null) {
                if (downloadState != null && downloadState.setStatus(16)) {
                    downloadState.failureReason = 1;
                    updateState(downloadState);
                }
                if (downloadState.listener != null) {
                    downloadState.listener.onFailed(downloadState.mediaHandle, statusCode, th);
                }
                SettableFuture<MediaDownloadResponse> responseFuture = getResponseFuture(queueNumber);
                if (responseFuture != null) {
                    responseFuture.setException(th);
                    this.downloadStates.remove(Integer.valueOf(queueNumber));
                }
            }
        }
    }

    /**
     * Unlike failDownload, this sets status 4 and reports onPaused. States stay in the map with
     * reason 1 saved to their rows, so later restores or priority updates can find them again.
     */
    private void failDownloads(int[] iArr, Throwable th) {
        Object[] objArr = new Object[1];
        objArr[0] = Integer.valueOf(1);
        objArr = new Object[1];
        objArr[0] = th.getMessage();
        for (int i = 0; i < iArr.length; i++) {
            DownloadState downloadState = this.downloadStates.get(Integer.valueOf(iArr[i]));
            if (downloadState != null) {
                downloadState.setStatus(4);
                downloadState.failureReason = 1;
                updateState(downloadState);
                if (downloadState.listener != null) {
                    downloadState.listener.onPaused(downloadState.mediaHandle, 1, th);
                }
            }
        }
    }

    /**
     * Every unfinished state other than the given one is set to NORMAL, persisted, reordered in
     * the queue and then paused, leaving the pool to the boosted download.
     */
    private void deprioritizeOthers(DownloadState downloadState) {
        List<DownloadState> arrayList = new ArrayList<>();
        for (DownloadState downloadState2 : this.downloadStates.values()) {
            if (!(downloadState2.isDone() || downloadState2.equals(downloadState))) {
                arrayList.add(downloadState2);
            }
        }
        applyPriority(arrayList, MediaDownloadPriority.NORMAL);
        for (DownloadState downloadState22 : arrayList) {
            downloadState22.pause();
        }
    }

    /**
     * Maps the handle type to the API action name; any type other than EVERSTORE and FBID throws.
     */
    private static String getResolveAction(MediaHandle.MediaHandleType mediaHandleType) {
        switch (mediaHandleType) {
            case EVERSTORE:
                return "resolve_everstore_handle";
            case FBID:
                return "resolve_media_id";
            default:
                throw new IllegalStateException("Invalid handle type: " + mediaHandleType);
        }
    }

    /**
     * FBID requests send media_ids, extension and channel name. Width and height are added only
     * when the config flag is on and both are nonzero. Everstore requests send handles, the
     * settings-default keys as capabilities, an optional asset_set, a fixed version, the extension
     * and the channel code as fbtype.
     */
    private ImmutableMap<String, String> buildResolveParams(MediaHandle.MediaHandleType mediaHandleType, MediaHandle[] mediaHandleArr, String str, MediaChannel channel, int i, int i2) {
        List<String> strings = MediaHandle.toStrings(Arrays.asList(mediaHandleArr), mediaHandleType);
        ImmutableMap.Builder<String, String> builder;
        switch (mediaHandleType) {
            case FBID:
                builder = QueryParamsBuilder.withList("media_ids", strings).put("extension", str).put("channel", channel.channelName);
                if (this.mobileConfig.getBoolean(DownloadConfigParams.SEND_PREFERRED_SIZE) && i != 0 && i2 != 0) {
                    builder.put("width", Integer.toString(i)).put("height", Integer.toString(i2));
                }
                return builder.build();
            case EVERSTORE:
                builder = QueryParamsBuilder.withList("handles", strings);
                QueryParamsBuilder.appendList("capabilities", SettingsDefaults.loadDefaults().keySet(), builder);
                if (this.assetSetProvider.getDebugHost() != null) {
                    builder.put("asset_set", this.assetSetProvider.getDebugHost());
                }
                return builder.put("version", Integer.toString(13)).put("extension", str).put("fbtype", Integer.toString(channel.channelCode)).build();
            default:
                throw new IllegalStateException("Invalid handle type: " + mediaHandleType);
        }
    }

    /**
     * Returns 0, 2 or 3. A null state, a priority value at or above NORMAL, or settings that allow
     * cellular downloads give 0 when cellular is allowed and 2 otherwise. A lower priority with
     * cellular downloads off in settings gives 0 when Wi-Fi is preferred, 3 when cellular is
     * allowed, and 2 otherwise.
     */
    final int getDownloadStatus(DownloadState downloadState) {
        int i = 0;
        if (downloadState == null || downloadState.priority.value >= MediaDownloadPriority.NORMAL.value || this.deviceInfo.allowsCellularDownloads()) {
            if (!NetworkState.isCellularAllowed()) {
                i = 2;
            }
        } else if (!NetworkState.isWifiPreferred()) {
            i = NetworkState.isCellularAllowed() ? 3 : 2;
        }
        return i;
    }

    private long insertState(DownloadState downloadState) {
        SQLiteDatabase database = this.databaseHelper.getDatabase();
        database.beginTransaction();
        try {
            // createdAt and updatedAt get the same timestamp; restorePendingDownloads later
            // measures age from createdAt.
            downloadState.createdAt = downloadState.updatedAt = this.clock.now();
            long insert = database.insert("downloads", null, downloadState.toContentValues());
            database.setTransactionSuccessful();
            return insert;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Matches the row by rowId and returns the number of rows changed, so a state whose insert
     * failed (rowId -1) updates nothing and returns 0.
     */
    final int updateState(DownloadState downloadState) {
        SQLiteDatabase database = this.databaseHelper.getDatabase();
        database.beginTransaction();
        try {
            downloadState.updatedAt = this.clock.now();
            int update = database.update("downloads", downloadState.toContentValues(), "_id=?", new String[]{String.valueOf(downloadState.rowId)});
            database.setTransactionSuccessful();
            return update;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Untracked, removed or canceled downloads get an already-failed future instead of null.
     */
    public final ListenableFuture<MediaDownloadResponse> getResponse(int i) {
        ListenableFuture<MediaDownloadResponse> responseFuture = getResponseFuture(i);
        return responseFuture == null ? Futures.<MediaDownloadResponse>immediateFailedFuture(new MediaDownloadFailedException(i, "Download not scheduled or failed.")) : responseFuture;
    }

    /**
     * An untracked queue number counts as done; this includes downloads that failDownload removed.
     */
    public final boolean isDone(int i) {
        DownloadState downloadState = this.downloadStates.get(Integer.valueOf(i));
        if (downloadState == null) {
            return true;
        }
        return downloadState.isDone();
    }

    /**
     * Queue number 0 is skipped, unknown numbers are logged, and states already at the requested
     * priority are dropped. The real work runs later on the background executor, so the new
     * priority is not visible when this returns.
     */
    public final void setPriority(int[] iArr, MediaDownloadPriority mediaDownloadPriority) {
        if (iArr != null && iArr.length > 0) {
            boolean z;
            if (mediaDownloadPriority == MediaDownloadPriority.VERY_HIGH && iArr.length != 1) {
                z = false;
            } else {
                z = true;
            }
            Preconditions.checkArgument(z, "Only one request can have priority VERY_HIGH");
            List<DownloadState> arrayList = new ArrayList<>();
            for (int i = 0; i < iArr.length; i++) {
                int i2 = iArr[i];
                if (i2 != 0) {
                    DownloadState downloadState = this.downloadStates.get(Integer.valueOf(i2));
                    if (downloadState == null) {
                        Logger.logFormat(TAG, "Update priority requested for invalid request (%d)", Integer.valueOf(i2));
                    } else if (downloadState.priority != mediaDownloadPriority) {
                        arrayList.add(downloadState);
                    }
                }
            }
            this.workExecutor.execute(new PriorityUpdateRunnable(iArr, mediaDownloadPriority, arrayList));
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("--- DOWNLOADS ---\n");
        stringBuilder.append("id\tqid\tpri\tdBytes\ttBytes\tstatus\treason\n");
        for (DownloadState downloadState : this.downloadStates.values()) {
            stringBuilder.append(downloadState.toString() + "\n");
        }
        stringBuilder.append("-----------------");
        return stringBuilder.toString();
    }

    /**
     * Locked on the map so that the lookup and the future read cannot interleave with
     * failDownload's removal.
     */
    private SettableFuture<MediaDownloadResponse> getResponseFuture(int i) {
        synchronized (this.downloadStates) {
            DownloadState downloadState = this.downloadStates.get(Integer.valueOf(i));
            if (downloadState == null) {
                return null;
            }
            SettableFuture<MediaDownloadResponse> nonCanceledReponseFuture = downloadState.getNonCanceledReponseFuture();
            return nonCanceledReponseFuture;
        }
    }

    /**
     * Reads persisted rows and fails those whose age reaches the threshold, logging the failure.
     * Every other row becomes tracked, if it was not already, and is restarted when newly added or
     * paused. Returns the highest queue number among rows that did not expire, or 0 when there are
     * none; initialize builds its counter from this value.
     */
    private int restorePendingDownloads(MediaDownloadProgressListener mediaDownloadProgressListener) {
        int i = 0;
        Cursor cursor = new MediaDownloadQuery().build().query(this.databaseHelper.getDatabase(), DownloadsTable.ALL_COLUMNS);
        synchronized (this.downloadStates) {
            while (cursor.moveToNext()) {
                DownloadState state = DownloadState.fromCursor(cursor);
                int i2 = state.queueNumber;
                // Downloads older than a day are given up
                if (this.clock.now() - state.createdAt >= 86400000) {
                    if (state.setStatus(16)) {
                        state.failureReason = 1;
                        updateState(state);
                    }
                    String analyticsId = getAnalyticsId(state.mediaHandle.value);
                    this.analyticsLogger.logEvent(FlashEvents.flashMediaDownloadFailed, ImmutableMap.<String, String>builder().put("id", analyticsId).build());
                    this.resumeStore.markDownloadFailed(analyticsId, state.downloadedBytes);
                    if (state.listener != null) {
                        state.listener.onFailed(state.mediaHandle, state.failureReason, new MediaDownloadFailedException(i2, "Duration exceeded"));
                    }
                } else {
                    if (i2 > i) {
                        i = i2;
                    }
                    // Already tracked states keep their in-memory object and listener; they are
                    // only restarted when paused.
                    boolean z = !this.downloadStates.containsKey(Integer.valueOf(i2));
                    if (z) {
                        state.listener = mediaDownloadProgressListener;
                        this.downloadStates.put(Integer.valueOf(i2), state);
                    }
                    if (z || state.isPaused()) {
                        state.setStatus(1);
                        updateState(state);
                        this.executor.execute(new DownloadTask(this, state));
                    }
                }
            }
        }
        cursor.close();
        return i;
    }

    /**
     * Persists each state's new priority first, then reorders all of them in one call so the queue
     * sees the updated values.
     */
    private void applyPriority(List<DownloadState> list, MediaDownloadPriority mediaDownloadPriority) {
        for (DownloadState downloadState : list) {
            Object[] objArr = new Object[1];
            objArr[0] = Integer.valueOf(downloadState.queueNumber);
            objArr = new Object[1];
            objArr[0] = Integer.valueOf(mediaDownloadPriority.value);
            downloadState.priority = mediaDownloadPriority;
            updateState(downloadState);
        }
        this.queue.reorder(list.toArray(new DownloadState[0]));
    }

    /**
     * Queue numbers without a state are logged and skipped, and states without a listener are
     * skipped silently.
     */
    private void notifyListeners(int[] iArr, ListenerNotification notification) {
        for (int i : iArr) {
            DownloadState downloadState = this.downloadStates.get(Integer.valueOf(i));
            if (downloadState == null) {
                Logger.logFormat(TAG, "Unexpected missing state, qid: %d", Integer.valueOf(i));
            } else if (downloadState.listener != null) {
                notification.dispatch(downloadState.mediaHandle, downloadState.listener);
            }
        }
    }

    /**
     * The same sanitized id keys both the event log and the reliability records, so start and
     * failure entries match.
     */
    private static String getAnalyticsId(String hash) {
        return StringFormatter.sanitize(hash);
    }
}
