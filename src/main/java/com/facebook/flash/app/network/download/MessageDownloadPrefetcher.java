/*
 * Prefetches message media in the background when message-loader and fullscreen-story events
 * arrive on the EventBus. Nothing is subscribed until start() runs, and then only if prefetching
 * is enabled in AppSettings. Each message is reduced to its media id, and downloads are
 * de-duplicated through pendingFutures so one media id has at most one coordinator download in
 * flight from this class. When a download fails with a network error, the callback puts the
 * message into a pending queue, which also listens to NetworkState once started.
 */
package com.facebook.flash.app.network.download;

import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.config.DownloaderConfig;
import com.facebook.flash.app.data.model.MessageModel;
import com.facebook.flash.app.data.model.MessageUtils;
import com.facebook.flash.app.event.FullscreenStoryDisplayEvent;
import com.facebook.flash.app.event.MessageLoaderMessageEvent;
import com.facebook.flash.app.event.MessageLoaderThreadEvent;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.common.ExceptionUtils;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.service.network.NetworkState;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Prefetches the media of incoming {@link Message} objects through
 * {@link DownloadCoordinator}.  If prefetching fails with a network error,
 * the message is added to a pending queue to be downloaded later.
 */
@Singleton
public class MessageDownloadPrefetcher {

  static final String TAG = MessageDownloadPrefetcher.class.getSimpleName();

  private final ExecutorService executor;
  private final DownloadCoordinator coordinator;
  private final NetworkState networkState;
  private final AppSettings config;
  private DownloaderConfig settings;

  /**
   * In-flight coordinator futures keyed by media id; an entry is removed by the future's callback
   * when it settles.
   */
  final Map<String, ListenableFuture> pendingFutures;
  final MessageDownloadPrefetcherPendingMessageQueue pendingQueue;

  /**
   * Guards start() so its setup runs once however many times it is called.
   */
  private AtomicBoolean started;

  public MessageDownloadPrefetcher(
      @Background ExecutorService executor,
      DownloadCoordinator coordinator,
      NetworkState networkState,
      AppSettings config,
      DownloaderConfig settings) {
    this.executor = executor;
    this.coordinator = coordinator;
    this.networkState = networkState;
    this.config = config;
    this.settings = settings;

    // Wrapped as a synchronized map so that downloadMessage can lock on the map object itself for
    // its check-then-put.
    this.pendingFutures = Collections.synchronizedMap(new WeakHashMap<String, ListenableFuture>());
    this.started = new AtomicBoolean(false);

    // The queue is handed this instance, so it exists before start() attaches it to network state.
    this.pendingQueue = new MessageDownloadPrefetcherPendingMessageQueue(this);
  }

  /**
   * Delegates to the main constructor and ignores the byte; the auto provider calls this form with
   * 0.
   */
  public MessageDownloadPrefetcher(
      @Background ExecutorService executor,
      DownloadCoordinator coordinator,
      NetworkState networkState,
      AppSettings config,
      DownloaderConfig settings,
      byte unused) {
    this(executor, coordinator, networkState, config, settings);
  }

  public final void start() {
    // Only the first caller flips false to true; later calls return without touching
    // FileDownloader or the bus.
    if (started.compareAndSet(false, true)) {
      // The thread cap is applied even when prefetching is disabled.
      FileDownloader.getImpl().setMaxNetworkThreadCount(settings.getMaxDownloads());
      // With prefetching disabled, no event handlers are registered, so nothing in this class is
      // prefetched automatically.
      if (config.isPrefetchEnabled()) {
          networkState.addListener(pendingQueue);
          EventBus.getDefault().register(this);
      }
    }
  }

  /**
   * Starts a background download for the message of a loader event of type 0.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
  public void onMessageLoaderMessageEvent(MessageLoaderMessageEvent event) {
    // Events of any other type are ignored; the message is passed straight to prefetch without the
    // shouldPrefetch checks.
    if (event.type == 0) {
      prefetch(event.message);
    }
  }

  /**
   * Sticky, like the message handler, so the last posted thread event is delivered on
   * registration; each message of each list goes through shouldPrefetch first.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
  public void onMessageLoaderThreadEvent(MessageLoaderThreadEvent event) {
    for (final List<MessageModel> messages : event.messageLists) {
      for (final MessageModel message : messages) {
        prefetchMessage(message);
      }
    }
  }

  /**
   * Not sticky, so only story display events posted after registration reach this handler.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onFullscreenStoryDisplayEvent(FullscreenStoryDisplayEvent event) {
    if (event.message != null) {
      prefetch(event.message);
    }
  }

  private void prefetchMessage(MessageModel message) {
    if (shouldPrefetch(message)) {
      prefetch(message.getMessage());
    }
  }

  /**
   * Returns false unless the message is downloadable, valid for download and prefetchable. Status
   * 1 or 3 then always prefetches; any other status prefetches unless the model asks to skip, in
   * which case it is marked skipped. For example, status 2 with the skip flag set calls
   * markPrefetchSkipped and returns false.
   */
  private static boolean shouldPrefetch(MessageModel message) {
    if (message.isDownloadable() &&
        MessageUtils.isValidForDownload(message.getMessage()) &&
        MessageUtils.isPrefetchable(message.getMessage())) {
      byte state = message.getStatus();
      if (state == 1 || state == 3) {
        return true;
      } else {
        if (message.shouldSkipPrefetch()) {
          message.markPrefetchSkipped();
          return false;
        } else {
          return true;
        }
      }
    } else {
      return false;
    }
  }

  /**
   * Public entry point that starts a download directly, without the shouldPrefetch filtering.
   */
  public final void prefetch(Message message) {
        downloadMessage(message);
  }

  private void downloadMessage(Message message) {
    // Double-checked so the lock is only taken when no download is pending for the key.
    final String key = MessageUtils.getMediaId(message);
    if (pendingFutures.get(key) == null) {
        synchronized (pendingFutures) {
            if (pendingFutures.get(key) == null) {
                ListenableFuture future = coordinator.downloadInBackground(message);
                // Stored before the callback is added, so even a future that is already complete
                // removes its entry only after it was put.
                pendingFutures.put(key, future);
                Futures.addCallback(future, createCallback(message), executor);
            }
        }
    }
  }

  private FutureCallback createCallback(
      final Message message) {
    // Recomputed from the same message, so it matches the key downloadMessage stored the future
    // under.
    final String key = MessageUtils.getMediaId(message);
    return new FutureCallback() {
      private void removePending() {
        pendingFutures.remove(key);
      }

      @Override
      public final void onSuccess(Object result) {
        removePending();
      }

      @Override
      public final void onFailure(Throwable e) {
        // Cleared before queueing, so a later prefetch of the same media is not skipped because of
        // a stale entry.
        removePending();
        // Network failures are queued to be downloaded later.
        boolean validException =
            ExceptionUtils.isNetworkError(e);
        // Failures that are not network errors are dropped and not retried.
        if (validException) {
          pendingQueue.add(message);
        }
      }
    };
  }
}
