package com.facebook.flash.app.network.download;

import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.data.model.MessageUtils;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.service.network.DownloadDiskCacheManager;
import com.facebook.debug.log.Logger;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import javax.inject.Singleton;

/**
 * This class is responsible for coordinating media downloads through the disk
 * cache, the network request runner and download tasks dispatched on a
 * background executor.
 * <p>
 * Results are returned as {@link ListenableFuture} objects that can be
 * observed for downloading state.
 */
@Singleton
public class DownloadCoordinator {
  static final String TAG = DownloadCoordinator.class.getSimpleName();

  private final ExecutorService executor;
  private final DownloadDiskCacheManager diskCacheManager;
  private final NetworkRequestRunner requestRunner;
  private final DownloadAnalyticsLogger analyticsLogger;

  // Overload called by the generated provider.
  public DownloadCoordinator(
      @Background final ExecutorService executor,
      final DownloadDiskCacheManager diskCacheManager,
      final NetworkRequestRunner requestRunner,
      final DownloadAnalyticsLogger analyticsLogger,
      final byte marker) {
    this.executor = executor;
    this.diskCacheManager = diskCacheManager;
    this.requestRunner = requestRunner;
    this.analyticsLogger = analyticsLogger;
  }

  public DownloadCoordinator(
      @Background final ExecutorService executor,
      final DownloadDiskCacheManager diskCacheManager,
      final NetworkRequestRunner requestRunner,
      final DownloadAnalyticsLogger analyticsLogger) {
    this.executor = executor;
    this.diskCacheManager = diskCacheManager;
    this.requestRunner = requestRunner;
    this.analyticsLogger = analyticsLogger;
  }

  /**
   * Synchronously checks the current state of the requested download. If the
   * content is already cached, this method will short-circuit to cached content.
   * Otherwise the pending request for the media is returned.
   * <p>
   * If the caller is intending to read content off disk, call
   * {@link #downloadAndGetPath(Message)} instead.
   */
  public final ListenableFuture<Void> download(final Message message) {
    final String cacheKey = MessageUtils.getMediaId(message);
    // A failed cache lookup is logged and treated as a miss, so the call falls through to the
    // pending request.
    try {
      if (this.diskCacheManager.isCached(cacheKey)) {
        return Futures.immediateFuture(null);
      }
    } catch (final IOException e) {
      Logger.error(TAG, "Exception when retrieving content from cache.", e);
    }
    // This starts no download. It only returns whatever the runner already tracks for this key.
    return this.requestRunner.getPendingRequest(cacheKey);
  }

  /**
   * Submits a download task for the message in a background priority.
   */
  public final ListenableFuture<Void> downloadInBackground(final Message message) {
    // Background priority is passed through to the NetworkRequestTask unchanged.
    return this.submitDownload(message, true);
  }

  /**
   * Submits a download task for the message and returns a {@link ListenableFuture}
   * of the path of the downloaded content in the disk cache.
   */
  public final ListenableFuture<String> downloadAndGetPath(final Message message) {
    // Throws IllegalArgumentException for a message without media, before any task is queued.
    Preconditions.checkArgument(MessageUtils.hasMedia(message));
    final ListenableFuture<Void> downloadFuture = this.submitDownload(message, false);
    final SettableFuture<String> result = SettableFuture.create();
    // The callback runs on the background executor. A download failure is forwarded unchanged to
    // the returned future.
    Futures.addCallback(downloadFuture, new FutureCallback<Void>() {
      @Override
      public final void onSuccess(Void aVoid) {
        // The path is looked up only after the download future succeeds, so the content should
        // already be in the disk cache.
        deliverResult();
      }

      private void deliverResult() {
        final String mediaId = MessageUtils.getMediaId(message);
        try {
          result.set(readCachedContent(mediaId));
        } catch (final RuntimeException e) {
          result.setException(e);
        }
      }

      @Override
      public final void onFailure(final Throwable t) {
        result.setException(t);
      }
    }, this.executor);
    return result;
  }

  private ListenableFuture<Void> submitDownload(final Message message, boolean isBackgroundPriority) {
    // An invalid media id fails at once and never reaches the executor.
    if (!MessageUtils.hasValidMediaId(message)) {
      return Futures.immediateFailedFuture(new RuntimeException("Invalid media ID for downloads!"));
    }

    // The task completes this future. The caller receives it before the task has run.
    final SettableFuture<Void> result = SettableFuture.create();
    this.executor.execute(
        new NetworkRequestTask(
            message,
            result,
            this.diskCacheManager,
            this.requestRunner,
            isBackgroundPriority,
            this.analyticsLogger));
    return result;
  }

  /**
   * The IOException is rethrown unchecked so that it can reach the callback's deliverResult.
   */
  private String readCachedContent(final String cacheKey) {
    try {
      return this.diskCacheManager.getCachedFilePath(cacheKey);
    } catch (java.io.IOException e) {
      throw new RuntimeException(String.format("Exception when reading media %s!", cacheKey), e);
    }
  }
}
