/*
 * Runnable that settles a download future for one message. It completes the future at once when
 * the media is already in the disk cache, fails it when the message is not valid for download, and
 * otherwise links it to the runner's future from runRequest. Outside forced refreshes, cache hits
 * and misses are logged as preload events.
 */
package com.facebook.flash.app.network.download;

import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.data.model.MessageUtils;
import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.service.network.DownloadDiskCacheManager;
import com.google.common.util.concurrent.SettableFuture;

import java.io.IOException;

final class NetworkRequestTask
    implements Runnable {
  private final SettableFuture<Void> future;
  private final Message message;
  private final DownloadDiskCacheManager diskCache;
  private final NetworkRequestRunner runner;
  private final boolean forceRefresh;
  private final DownloadAnalyticsLogger analytics;

  public NetworkRequestTask(
      Message message,
      SettableFuture<Void> future,
      DownloadDiskCacheManager diskCache,
      NetworkRequestRunner runner,
      boolean forceRefresh,
      DownloadAnalyticsLogger analytics) {
    this.future = future;
    this.message = message;
    this.diskCache = diskCache;
    this.runner = runner;
    this.forceRefresh = forceRefresh;
    this.analytics = analytics;
  }

  @Override
  public final void run() {
    try {
      final String key = MessageUtils.getMediaId(message);
      // A cached copy completes the future even when forceRefresh is set.
      final boolean isCached = diskCache.isCached(key);
      if (isCached) {
        future.set(null);
      } else if (!MessageUtils.isValidForDownload(message)) {
        future.setException(
            new RuntimeException("Message is not valid for downloads status:" +
                MessageStatus.fromMessage(this.message).toString()));
        // Returning here also skips the preload log below.
        return;
      } else {
        // setFuture makes this future follow the runner's future, which may be one already in
        // flight for the same media id.
        future.setFuture(runner.runRequest(message, forceRefresh));
      }
      // Forced refreshes are not counted as preloads.
      if (!forceRefresh) {
        analytics.logPreload(isCached, message);
      }
    } catch (IOException e) {
      // An IOException here is logged as a cache fetch failure and also fails the future, so
      // waiters are not left hanging.
      analytics.logMessage(FlashEvents.flashAndroidDownloadCacheFetchFailed, message);
      future.setException(e);
    }
  }
}
