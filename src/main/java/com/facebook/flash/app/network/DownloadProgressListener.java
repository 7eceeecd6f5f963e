/*
 * Receives the download manager's callbacks for one enqueued batch and turns each one into a
 * funnel event, logged through the owning MessageDownloader and keyed by media handle. Five
 * callbacks pass true so the downloader ends and drops that handle's funnel: completed from cache,
 * resolve failure, canceled, completed and failed. The others keep the funnel open. The latest
 * progress value is held in a field and attached to paused and failed events. The started,
 * canceled and completed callbacks also update the latency store under the key derived from the
 * media URI.
 */
package com.facebook.flash.app.network;

import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.analytics.LatencyStore;
import com.facebook.flash.common.StringFormatter;
import com.facebook.flash.service.network.MediaHandle;
import com.facebook.flash.service.network.download.MediaDownloadProgressListener;
import com.google.common.collect.ImmutableMap;

/**
 * One instance is created per enqueue call in MessageDownloader.downloadBatch, so every handle of
 * that batch shares the same progress field.
 */
final class DownloadProgressListener implements MediaDownloadProgressListener {
    private final LatencyStore analyticsLogger;
    /**
     * Last value passed to onProgress. It is 0 until the first call and is reported as a string,
     * for example 0.5 becomes "0.5".
     */
    private float progress;
    /**
     * Owner whose funnel map and event logger every callback goes through.
     */
    final MessageDownloader downloader;

    public DownloadProgressListener(MessageDownloader downloader, LatencyStore analyticsLogger) {
        this.downloader = downloader;
        this.analyticsLogger = analyticsLogger;
    }

    @Override
    public final void onCompleteFromCache(MediaHandle mediaId) {
        // A cache hit logs and ends the funnel at once, with no started or progress callbacks
        // needed.
        this.downloader.logFunnelEvent(mediaId, FlashEvents.flashE2eMediaReceiveCompleteFromCache, "media_receive_complete_from_cache", null, true);
    }

    @Override
    public final void onResolveStart(MediaHandle mediaId) {
        this.downloader.logFunnelEvent(mediaId, FlashEvents.flashE2eMediaReceiveResolveStart, "media_receive_resolve_start", null, false);
    }

    @Override
    public final void onResolveComplete(MediaHandle mediaId, long timeLatency) {
        // wait_time is the latency as a decimal string, for example 250 becomes "250". False keeps
        // the funnel open for the later download steps.
        this.downloader.logFunnelEvent(mediaId, FlashEvents.flashE2eMediaReceiveResolveComplete, "media_receive_resolve_complete", ImmutableMap.of("wait_time", Long.toString(timeLatency)), false);
    }

    @Override
    public final void onResolveFail(MediaHandle mediaId, long timeLatency) {
        // Same data as a resolve completion, but true ends the funnel, so later callbacks for this
        // handle only log a warning.
        this.downloader.logFunnelEvent(mediaId, FlashEvents.flashE2eMediaReceiveResolveFail, "media_receive_resolve_fail", ImmutableMap.of("wait_time", Long.toString(timeLatency)), true);
    }

    @Override
    public final void onStarted(MediaHandle mediaId) {
        this.downloader.logFunnelEvent(mediaId, FlashEvents.flashE2eMediaReceiveStarted, "media_receive_started", null, false);
        // Calls markEnded on the latency entry that downloadBatch added with addEntry. Both use
        // StringFormatter.toKey of the handle URI, so the keys match.
        this.analyticsLogger.markEnded(StringFormatter.toKey(mediaId.toUri()));
    }

    @Override
    public final void onProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public final void onPaused(MediaHandle mediaId, int errorId, Throwable e) {
        // Reason is the error code and cause is a description of the throwable. For example,
        // progress 0.5 with errorId 3 gives "0.5" and "3". The funnel stays open so a resume or
        // failure can still log to it.
        this.downloader.logFunnelEvent(mediaId, FlashEvents.flashE2eMediaReceivePaused, "media_receive_paused", ImmutableMap.of("progress", Float.toString(this.progress), "reason", Integer.toString(errorId), "cause", StringFormatter.describe(e)), false);
    }

    @Override
    public final void onCanceled(MediaHandle mediaId) {
        this.downloader.logFunnelEvent(mediaId, FlashEvents.flashE2eMediaReceiveCanceled, "media_receive_canceled", null, true);
        // Runs after the funnel has been released and uses the same URI-derived key as the entry
        // added in downloadBatch.
        this.analyticsLogger.finishUpload(StringFormatter.toKey(mediaId.toUri()));
    }

    @Override
    public final void onCompleted(MediaHandle mediaId) {
        this.downloader.logFunnelEvent(mediaId, FlashEvents.flashE2eMediaReceiveCompleted, "media_receive_completed", null, true);
        // Closes the latency entry under the same key after the funnel has been ended.
        this.analyticsLogger.finishDownload(StringFormatter.toKey(mediaId.toUri()));
    }

    @Override
    public final void onFailed(MediaHandle mediaId, int errorId, Throwable e) {
        // Carries the same progress, reason and cause fields as onPaused but ends the funnel.
        this.downloader.logFunnelEvent(mediaId, FlashEvents.flashE2eMediaReceiveFailed, "media_receive_failed", ImmutableMap.of("progress", Float.toString(this.progress), "reason", Integer.toString(errorId), "cause", StringFormatter.describe(e)), true);
    }
}
