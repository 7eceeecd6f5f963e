/*
 * Starts media downloads by media id and hands back a future for each one. runRequest registers
 * its future under the id, attaches a callback on the background pool that drops the entry once
 * the future settles, then maps the message channel to a name, builds a resolve_media_id request
 * URL and starts a FlashDownloadTask that holds the future and one shared FlashDownloadListener. A
 * call for an id whose request is still registered gets the existing future back, and
 * getPendingRequest reads the same map.
 */
package com.facebook.flash.app.network.download;

import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.data.model.MessageUtils;
import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.common.QueryParamsBuilder;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.service.network.DownloadDiskCacheManager;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Starts media download tasks and keeps track of the pending requests by media id.
 */
public class NetworkRequestRunner {
  private static final String TAG = NetworkRequestRunner.class.getSimpleName();

  private final ExecutorService threadPool;
  private final DownloadDiskCacheManager diskCache;
  private final DownloadAnalyticsLogger analytics;
  private final FlashDownloadListener listener;

  private NetworkExecutor executor;

  /**
   * Futures of requests still registered, keyed by media id; each is removed by its own settle
   * callback.
   */
  final Map<String, SettableFuture> pendingRequests;

  public NetworkRequestRunner(
      NetworkExecutor executor,
      @Background ExecutorService threadPool,
      DownloadDiskCacheManager diskCache,
      DownloadAnalyticsLogger analytics) {
    this.executor = executor;
    this.threadPool = threadPool;
    this.diskCache = diskCache;
    this.analytics = analytics;
    this.listener = new FlashDownloadListener(diskCache, analytics);
    // Synchronized wrapper, so runRequest can lock on the map itself to make its lookup and insert
    // one step.
    this.pendingRequests = Collections.synchronizedMap(new HashMap<String, SettableFuture>());
  }

  public NetworkRequestRunner(
      NetworkExecutor executor,
      @Background ExecutorService threadPool,
      DownloadDiskCacheManager diskCache,
      DownloadAnalyticsLogger analytics,
      byte unused) {
    this(executor, threadPool, diskCache, analytics);
  }

  /**
   * Returns null when no request for the key is registered.
   */
  public final ListenableFuture<Void> getPendingRequest(String key) {
    return pendingRequests.get(key);
  }

  public final SettableFuture<Void> runRequest(final Message message, boolean force) {
    final SettableFuture<Void> future = SettableFuture.create();
    final String key = MessageUtils.getMediaId(message);

    // Lookup and insert happen under one lock, so two concurrent calls for the same media id
    // cannot both start a task; the second returns the first future and its freshly created one is
    // discarded.
    synchronized (pendingRequests) {
      SettableFuture<Void> pending = pendingRequests.get(key);
      if (pending != null) {
        return pending;
      }
      pendingRequests.put(key, future);
    }
    // Attach future callbacks to ensure settlement of internal state.
    Futures.addCallback(
        future,
        new FutureCallback() {
          private void removePending() {
            pendingRequests.remove(key);
          }
          @Override
          public final void onSuccess(Object result) {
            removePending();
          }
          @Override
          public final void onFailure(Throwable e) {
            removePending();
          }
        },
        threadPool);

    String channelName;

    // An unknown channel fails the future right away, and the callback above then removes the
    // entry, so the id can be requested again.
    try {
        channelName = getChannelName(message);
    } catch (IllegalArgumentException e) {
        future.setException(e);
        return future;
    }
    // The URL comes from the executor's resolve_media_id request with the media id, extension,
    // channel and redirect parameters.
    final String uri =
        executor.buildRequest("resolve_media_id", buildMediaParams(key, channelName)).url().toString();
    // The task gets the same future that is stored in pendingRequests and returned to the caller.
    FlashDownloadTask task = new FlashDownloadTask(key, uri, future);
    task.configureDestination();
    task.configureRetries();
    task.configureCallbacks();
    task.setListener(listener);
    task.start();
    analytics.logMessage(FlashEvents.flashAndroidDownloadTaskStarted, message);
    return future;
  }

  /**
   * Maps channel 0 to the message channel and 1 or 3 to the story channel; any other value, such
   * as 2, throws IllegalArgumentException naming the value.
   */
  private static String getChannelName(Message message)
      throws IllegalArgumentException {
      String channelName;
      switch (message.channel()) {
          case 0: {
              channelName = MediaChannel.MESSAGE.channelName;
              break;
          }
          case 1:
          case 3: {
              channelName = MediaChannel.STORY.channelName;
              break;
          }
          default:
              throw new IllegalArgumentException(String
                  .format("Invalid channel: %d!", message.channel()));
      }
      return channelName;
    }

  /**
   * The media id is wrapped in a one-element list for media_ids; the extension is always jpeg and
   * use_redirect is always true.
   */
  private static ImmutableMap<String, String> buildMediaParams(
      String mediaId, String channel) {
    return QueryParamsBuilder
        .create(
            "media_ids",
            Arrays.asList(mediaId))
        .add("extension", "jpeg")
        .add("channel", channel)
        .add("use_redirect", "true")
        .build();
  }
}
