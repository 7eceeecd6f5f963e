/*
 * Turns event-bus notifications about loaded or displayed messages into media downloads, picking a
 * priority per event: very high for the shown story item, high for the next one, normal for a
 * loaded story, and low for loader events. New requests are split by channel into a story batch
 * and a message batch, and each batch is enqueued as one MediaDownloadRequest. The resulting id
 * and future are remembered per message key, so later calls reprioritize instead of enqueuing
 * again. Alongside this, it keeps one funnel logger per media handle, opened by
 * MessageReceiveListener or at the first attempt, fed by DownloadProgressListener. When the
 * one-argument constructor is used, setDependencies must run before initialize, since
 * registerListeners needs the omnistore.
 */
package com.facebook.flash.app.network;

import android.graphics.Point;

import com.facebook.analytics2.logger.AnalyticsEvent;
import com.facebook.base.app.AppContext;
import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.analytics.LatencyStore;
import com.facebook.flash.analytics.reporter.AnalyticsReporter;
import com.facebook.flash.analytics.funnel.FunnelLogger;
import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.events.FullscreenStoryDisplayEvent;
import com.facebook.flash.app.events.FullscreenStoryLoadEvent;
import com.facebook.flash.app.events.MessageLoaderMessageEvent;
import com.facebook.flash.app.events.MessageLoaderThreadEvent;
import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.common.IntLists;
import com.facebook.flash.common.MediaType;
import com.facebook.flash.common.ScreenUtils;
import com.facebook.flash.common.StringFormatter;
import com.facebook.flash.omnistore.OmnistoreSyncHandler;
import com.facebook.flash.omnistore.syncprotocol.Channel;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.service.network.MediaHandle;
import com.facebook.flash.service.network.NetworkState;
import com.facebook.flash.service.network.download.MediaDownloadManager;
import com.facebook.flash.service.network.download.MediaDownloadPriority;
import com.facebook.flash.service.network.download.MediaDownloadRequest;
import com.facebook.flash.service.network.download.MediaDownloadResponse;
import com.facebook.inject.Injector;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Futures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Downloads the media (photo or video) attached to messages.
 */
@Singleton
public class MessageDownloader {

  /**
   * Also used by MessageReceiveListener for its warnings.
   */
  static final String logTag = MessageDownloader.class.getSimpleName();

  /**
   * Enqueues batches, reports whether an id is done, takes new priorities and supplies a response
   * future per id.
   */
  private final MediaDownloadManager downloadManager;

  /**
   * Null after the one-argument constructor until setDependencies runs. registerListeners adds
   * messageListener to it.
   */
  private OmnistoreSyncHandler omnistore;

  /**
   * Keyed by StringFormatter.toKey of the media URI. downloadBatch adds one entry per handle, and
   * DownloadProgressListener later updates it.
   */
  private LatencyStore analyticsLogger;

  /**
   * Starts each new funnel in createFunnel.
   */
  private AnalyticsReporter funnelFactory;

  /**
   * Package-private because MessageReceiveListener reads it.
   */
  NetworkState networkState;

  /**
   * Package-private and shared with MessageReceiveListener. logEvent writes flat analytics events
   * through it.
   */
  FlashEventLogger eventLogger;

  /**
   * Set in a finally block, so registration is attempted at most once even if it throws.
   */
  private boolean initialized;

  /**
   * Keyed by ThreadMessage key. Entries are added only once a download id exists, and nothing in this
   * class removes them.
   */
  private final Map<String, MessageDownloadRequest.DownloadState> downloadStates =
      new HashMap<String, MessageDownloadRequest.DownloadState>();

  /**
   * Funnel loggers per media handle, kept from the first receive event until
   * the download ends.
   */
  private final Map<MediaHandle, MessageFunnel> funnels =
      new HashMap<MediaHandle, MessageFunnel>();

  /**
   * Starts a receive funnel for each incoming media message.
   */
  private final MessageReceiveListener messageListener =
      new MessageReceiveListener(this);

  /**
   * Constructs a message downloader with dependencies resolved from the injector.
   * @param injector
   */
  public MessageDownloader(Injector injector, MediaDownloadManager downloadManager) {
    this.downloadManager = downloadManager;
    // Each dependency is looked up here. The other constructor leaves these fields null until
    // setDependencies fills them.
    omnistore = FlashNetworkModule.getOmnistoreStore(injector);
    analyticsLogger = FlashNetworkModule.getAnalyticsSession(injector);
    funnelFactory = FlashNetworkModule.getAnalyticsReporter(injector);
    networkState = FlashNetworkModule.getNetworkState(injector);
    eventLogger = FlashNetworkModule.getAnalyticsLogger(injector);
  }

  /**
   * Constructs a message downloader whose other dependencies are set afterwards using {@code setDependencies}.
   */
  public MessageDownloader(MediaDownloadManager downloadManager) {
    // omnistore, analyticsLogger, funnelFactory, networkState and eventLogger stay null here.
    this.downloadManager = downloadManager;
  }

  /**
   * Checked outside and inside the lock so concurrent callers register only once. After a failed
   * registration, later calls return early without retrying.
   */
  public final void initialize() {
    if (initialized) {
      return;
    }
    synchronized (this) {
      if (initialized) {
        return;
      }
      try {
        registerListeners();
      } finally {
        initialized = true;
      }
    }
  }

  /**
   * Starts a low priority download for a message loaded by the message loader.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onMessageLoaderMessageEvent(MessageLoaderMessageEvent event) {
    ThreadMessage message = event.message;
    message.getKey();
    // Acts only on valid messages that are unviewed or still UPLOADING, and only when event.type
    // is 0. Other event types are ignored.
    if (message.isValid()
        && (!message.isViewed() || message.getStatus() == MessageStatus.UPLOADING)
        && event.type == 0) {
      downloadMessageWithPriority(MediaDownloadPriority.LOW, message);
    }
  }

  /**
   * Starts low priority downloads for the messages of loaded threads.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onMessageLoaderThreadEvent(MessageLoaderThreadEvent event) {
    List<? extends List<ThreadMessage>> messageThread = event.threads;

    for (List<ThreadMessage> threadPage : messageThread) {
      for (ThreadMessage message : threadPage) {
        // Unlike the single-message handler, there is no validity or event-type check here. Viewed
        // messages are skipped unless they are still UPLOADING.
        if (message.isViewed() && message.getStatus() != MessageStatus.UPLOADING) {
          continue;
        }
        downloadMessageWithPriority(MediaDownloadPriority.LOW, message);
      }
    }
  }

  /**
   * Downloads the displayed message at VERY_HIGH and, when there is one, the following message at
   * HIGH. Messages already known are reprioritized instead of enqueued again.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onFullscreenStoryDisplayEvent(FullscreenStoryDisplayEvent event) {
    ThreadMessage message = event.message;
    ThreadMessage nextMessage = event.nextMessage;

    message.getKey();
    // nextMessage is possibly null.
    if (nextMessage != null) {
      nextMessage.getKey();
    }

    // The current message is handled first, so its enqueue or reprioritization happens before the
    // next message's.
    downloadMessageWithPriority(MediaDownloadPriority.VERY_HIGH, message);

    if (nextMessage != null) {
      downloadMessageWithPriority(MediaDownloadPriority.HIGH, nextMessage);
    }
  }

  /**
   * Begin downloading all messages in a newly-loaded fullscreen story with
   * normal priority.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onFullscreenStoryLoadEvent(FullscreenStoryLoadEvent event) {
    List<ThreadMessage> messages = event.messages;
    int messageCount = messages.size();
    // The array has one slot per message in list order, which downloadMessagesWithPriority uses as
    // the request index.
    downloadMessagesWithPriority(
        MediaDownloadPriority.NORMAL, messages.toArray(new ThreadMessage[messageCount]));
  }

  /**
   * Downloads a single message. See {@link MessageDownloader#downloadMessages}.
   */
  public final ListenableFuture<String> downloadMessage(ThreadMessage message) {
    // Slot 0 is this message's future. It is null when the message is not downloadable or its
    // channel is not 0, 1 or 3.
    return downloadMessages(message)[0];
  }

  /**
   * Downloads messages with very high priority. See {@link MessageDownloader#downloadMessagesWithPriority}.
   */
  private ListenableFuture<String>[] downloadMessages(
      ThreadMessage... messages) {
    return downloadMessagesWithPriority(MediaDownloadPriority.VERY_HIGH, messages);
  }

  /**
   * Registers this downloader with the event bus and the omnistore.
   */
  private void registerListeners() {
    EventBus.getDefault().register(this);
    omnistore.addMessageListener(messageListener);
  }

  /**
   * Downloads a single message with given priority. See {@link MessageDownloader#downloadMessagesWithPriority}.
   */
  private ListenableFuture<String>
      downloadMessageWithPriority(MediaDownloadPriority priority, ThreadMessage message) {
    // The caller's priority replaces any earlier one for a download that is still running.
    return downloadMessagesWithPriority(priority, message)[0];
  }

  /**
   * Starts downloads for the media of the given messages. Messages that already
   * have a known download are reprioritized instead of requested again.
   *
   * Returns one download future per message.
   */
  private ListenableFuture<String>[]
      downloadMessagesWithPriority(
          MediaDownloadPriority priority,
          ThreadMessage... messages) {
    // Ids of known downloads that are still running, sent to the manager in one setPriority call.
    List<Integer> reprioritizationIds = new ArrayList<Integer>();
    // New story-channel requests, each remembering the message's index in the input array.
    List<MessageDownloadRequest> storyRequests =
        new ArrayList<MessageDownloadRequest>();
    // New requests for channel 0.
    List<MessageDownloadRequest> messageRequests =
        new ArrayList<MessageDownloadRequest>();
    // Shadows the field of the same name, which is reached below through this. Each slot is filled
    // from a known state or by downloadBatch, and slots left null give null futures.
    final MessageDownloadRequest.DownloadState[] downloadStates =
        new MessageDownloadRequest.DownloadState[messages.length];

    for (int i = 0; i < messages.length; i++) {
      Message message = messages[i].getMessage();
      // Non-media messages, or ones with an empty media string, keep a null slot and are not
      // tracked.
      if (!isDownloadable(message)) {
        // Only media messages are downloadable.
        Logger.warn(logTag, "Invalid media message: %s, media type: %d, media url: %s",
              message.id(), message.type(), message.media());
        continue;
      }

      // Let's check if there is a request.
      final String requestKey = messages[i].getKey();
      final MessageDownloadRequest.DownloadState existingState =
          this.downloadStates.get(requestKey);
      if (existingState != null) {
        // Restart the download future if it was cancelled.
        if (!this.downloadManager.isDone(existingState.downloadId)) {
          reprioritizationIds.add(existingState.downloadId);
        }
        // refreshState returns a new object only when the stored future was cancelled. In that
        // case the map entry is replaced with the fresh future for the same id.
        final MessageDownloadRequest.DownloadState newState = refreshState(existingState);
        if (newState != existingState) {
          this.downloadStates.put(requestKey, newState);
        }
        downloadStates[i] = newState;
        continue;
      }

      // Channel 0 goes to the message batch and channels 1 and 3 to the story batch. Any other
      // channel continues the outer loop and leaves its slot null.
      switch (message.channel()) {
        case 0:
          messageRequests.add(new MessageDownloadRequest(i, message));
          break;
        case 1:
        case 3:
          storyRequests.add(new MessageDownloadRequest(i, message));
          break;
        default:
          continue;
      }
    }

    // Reprioritize known downloads that are not done yet.
    this.downloadManager.setPriority(IntLists.toArray(reprioritizationIds), priority);

    // The story batch is enqueued before the message batch. Each batch writes states into
    // downloadStates at its requests' indices.
    downloadBatch(MediaChannel.STORY, priority, storyRequests, downloadStates);

    downloadBatch(MediaChannel.MESSAGE, priority, messageRequests, downloadStates);

    // Only requests that received a state from downloadBatch are stored, so the next call for the
    // same key reprioritizes instead of enqueuing.
    for (MessageDownloadRequest request : storyRequests) {
      // Keep track of requests that are successfully initiated.
      String requestKey = messages[request.index].getKey();
      MessageDownloadRequest.DownloadState downloadState =
          downloadStates[request.index];
      // A slot stays null when enqueue returned fewer ids than requests. Such a message is not
      // recorded and will be requested again next time.
      if (downloadState != null) {
        this.downloadStates.put(requestKey, downloadState);
      }
    }

    for (MessageDownloadRequest request : messageRequests) {
      // Keep track of requests that are successfully initiated.
      String requestKey = messages[request.index].getKey();
      MessageDownloadRequest.DownloadState downloadState =
          downloadStates[request.index];
      if (downloadState != null) {
        this.downloadStates.put(requestKey, downloadState);
      }
    }

    // Generic arrays cannot be created directly, so a raw array is cast under the suppression.
    @SuppressWarnings("unchecked")
    ListenableFuture<String>[] downloadFutures = new ListenableFuture[downloadStates.length];
    // Futures are in the same order as the input messages. A message with no download (not
    // downloadable, or on another channel) gets null.
    for (int i = 0; i < downloadStates.length; i++) {
      // For example, input [photo on channel 0, text, video on channel 1] gives [future, null,
      // future].
      downloadFutures[i] = downloadStates[i] == null ? null : downloadStates[i].future;
    }
    return downloadFutures;
  }

  /**
   * Builds one request for all handles of a channel and logs an attempt with a latency entry per
   * handle. It then enqueues the request with a fresh DownloadProgressListener and writes a
   * DownloadState per returned id into the caller's array at each request's index.
   */
  private void downloadBatch(
      MediaChannel channel,
      MediaDownloadPriority priority,
      List<MessageDownloadRequest> requests,
      MessageDownloadRequest.DownloadState[] downloadStates) {
    // Nothing is enqueued or logged for an empty batch, and the caller's slots stay unchanged.
    if (requests.isEmpty()) {
      return;
    }
    List<MediaHandle> requestHandles =
      MessageDownloadRequest.toMediaHandles(requests);

    // Handles and requests are matched by position below, so there must be exactly one handle per
    // request.
    Preconditions.checkArgument(requestHandles.size() == requests.size());

    // All media in the batch is requested at the screen size.
    Point screenSize = ScreenUtils.getScreenSize(AppContext.get());

    // One download request covers the whole batch.
    MediaDownloadRequest downloadRequest =  new MediaDownloadRequest(".jpg",
        channel,
        priority,
        requestHandles.toArray(new MediaHandle[requestHandles.size()]));
    // Every handle in the batch is requested at the device's screen width and height.
    downloadRequest.setDimensions(screenSize.x, screenSize.y);

    // Log a receive attempt for each message.
    int i = 0;
    // i walks requests in step with requestHandles, which were built from requests in the same
    // order.
    for (MediaHandle requestHandle : requestHandles) {
      Message currMessage = requests.get(i).message;
      FunnelLogger funnelLogger;
      // A handle with no funnel, because MessageReceiveListener never opened one or it was already
      // released, gets a new funnel here along with a warning.
      MessageFunnel messageFunnel = this.funnels.get(requestHandle);
      if (messageFunnel != null) {
        funnelLogger = messageFunnel.funnel;
      } else {
        funnelLogger = this.getOrCreateFunnel(
            currMessage,
            requestHandle);
        Logger.warn(logTag, "Attempting media receive without funnel for message (%s)", currMessage.id());
      }

      logMessageEvent(eventLogger, FlashEvents.flashE2eMediaReceiveAttempt, currMessage);
      funnelLogger.markStep("media_receive_attempt");

      // Track latency of the download.
      analyticsLogger.addEntry(
          StringFormatter.toKey(requestHandle.toUri()),
          channel,
          priority.value,
          currMessage.id());
      // After the loop, i equals the batch size and is reused as the index for the returned ids.
      i++;
    }

    // The loop below treats downloadIds[k] as the id for requests.get(k).
    int[] downloadIds = downloadManager.enqueue(
        downloadRequest,
        new DownloadProgressListener(this, analyticsLogger));

    for (i = 0; i < downloadIds.length; i++) {
      MessageDownloadRequest request = requests.get(i);
      int downloadId = downloadIds[i];
      // Each state pairs the id with a future mapped through MediaDownloadResponse.TO_RESULT.
      downloadStates[request.index] = new MessageDownloadRequest.DownloadState(
          downloadId, getDownloadFuture(downloadId));
    }

  }

  /**
   * Returns the handle's funnel, or starts one with an id taken from handle.value's hash code. The
   * message is stored with the funnel so later callbacks can log its fields.
   */
  FunnelLogger getOrCreateFunnel(
      Message message,
      MediaHandle handle) {
    MessageFunnel messageFunnel = this.funnels.get(handle);
    if (messageFunnel != null) {
      return messageFunnel.funnel;
    } else {
      FunnelLogger newFunnelAdapter = createFunnel(handle.value.hashCode());
      this.funnels.put(handle, new MessageFunnel(message, newFunnelAdapter));
      return newFunnelAdapter;
    }
  }

  /**
   * Does nothing for an unknown handle, so a second terminal callback for the same handle has no
   * effect.
   */
  void releaseFunnel(MediaHandle handle) {
    // End the funnel and stop tracking it.
    MessageFunnel messageFunnel = this.funnels.get(handle);
    if (messageFunnel != null) {
      messageFunnel.funnel.end();
      this.funnels.remove(handle);
    }
  }

  /**
   * Each funnel is tagged with the network type current when it starts.
   */
  private FunnelLogger createFunnel(long uniqueId) {
    return this.funnelFactory.startFunnel(uniqueId,
        NetworkState.getNetworkType());
  }

  /**
   * Each call returns a new transformed future from the manager's response for this id.
   * refreshState relies on this to replace a cancelled future.
   */
  private ListenableFuture<String> getDownloadFuture(int requestId) {
    return Futures.transform(
        this.downloadManager.getResponse(requestId),
        MediaDownloadResponse.TO_RESULT);
  }

  /**
   * Returns the same object unless its future was cancelled, which lets callers detect a change
   * with !=.
   */
  private MessageDownloadRequest.DownloadState refreshState(
      MessageDownloadRequest.DownloadState downloadState) {
    if (downloadState.future.isCancelled()) {
      return new MessageDownloadRequest.DownloadState(
          downloadState.downloadId, getDownloadFuture(downloadState.downloadId));
    } else {
      return downloadState;
    }
  }

  static void logMessageEvent(FlashEventLogger flashLogger, AnalyticsEvent event,
      Message message) {
    // With no extra info, only the four base fields are logged.
    logEvent(flashLogger, event, message, null /* additionalInfo */);
  }

  /**
   * The base fields are message id, media type name, channel name and network type.
   * ImmutableMap.Builder.build throws on duplicate keys, so additionalInfo must not reuse those
   * four names.
   */
  private static void logEvent(FlashEventLogger flashLogger, AnalyticsEvent event,
      Message message, Map<String, String> additionalInfo) {
    ImmutableMap.Builder builder = ImmutableMap.builder()
        .put("message_id", message.id())
        .put("media_type", MediaType.fromValue(message.type()).name())
        .put("channel", Channel.name(message.channel()))
        .put("network_type",
            Integer.toString(NetworkState.getNetworkType()));
    if (additionalInfo != null) {
      builder.putAll(additionalInfo);
    }
    flashLogger.logEvent(event, builder.build());
  }

  /**
   * Only types 2 and 3 pass, and only with a non-empty media string. MessageReceiveListener treats
   * 2 as photo and 3 as video.
   */
  static boolean isDownloadable(Message message) {
    return ((message.type() == 2) || (message.type() == 3))
        && !Strings.isNullOrEmpty(message.media());
  }

  /**
   * Static so the provider can fill the fields the one-argument constructor leaves null. It must
   * run before initialize.
   */
  static void setDependencies(MessageDownloader downloader, OmnistoreSyncHandler omnistore,
      LatencyStore analyticsLogger, AnalyticsReporter funnelFactory,
      NetworkState networkState, FlashEventLogger eventLogger) {
    downloader.omnistore = omnistore;
    downloader.analyticsLogger = analyticsLogger;
    downloader.funnelFactory = funnelFactory;
    downloader.networkState = networkState;
    downloader.eventLogger = eventLogger;
  }

  /**
   * Logs a flat event with the stored message's fields and a funnel data point keyed by the media
   * key, then ends the funnel when releaseFunnel is true. If no funnel exists for the handle, only
   * a warning is logged.
   */
  void logFunnelEvent(MediaHandle handle, AnalyticsEvent event,
                         String eventName, Map<String, String> additionalInfo, boolean releaseFunnel) {
        String mediaUri = handle.toUri();
        final String mediaKey = StringFormatter.toKey(mediaUri);

        MessageFunnel messageFunnel = this.funnels.get(handle);
        if (messageFunnel != null) {
          logEvent(eventLogger, event, messageFunnel.message, additionalInfo);
          // Use the media key as the datapoint key.
          messageFunnel.funnel.markDataPoint(eventName,
              mediaKey,
              additionalInfo);
          if (releaseFunnel) {
            releaseFunnel(handle);
          }
        } else {
          Logger.warn(logTag, "No funnel logger found for media handle: %s", mediaUri);
        }
      }

  /**
   * Pairs a message with its index in the caller's input array so batch results can be written
   * back to the right slot.
   */
  static final class MessageDownloadRequest {
      final int index;
      final Message message;

      MessageDownloadRequest(int index, Message message) {
          this.index = index;
          this.message = message;
      }

      /**
       * Copies into an ArrayList, so the lazy Guava transform runs once and the result can be
       * indexed by position.
       */
      static List<MediaHandle> toMediaHandles(List<MessageDownloadRequest> requests) {
          return Lists.newArrayList(Iterables.transform(requests, new ToMediaHandle()));
      }

      static final class ToMediaHandle implements Function {
          @Override
          public final Object apply(Object input) {
              return toMediaHandle((MessageDownloadRequest) input);
          }

          private static MediaHandle toMediaHandle(MessageDownloadRequest request) {
              // A null request maps to a null handle. Otherwise the handle is parsed from the
              // message's media string.
              return request == null ? null : MediaHandle.parse(request.message.media());
          }
      }

      /**
       * An immutable pair of a manager download id and its result future. A refreshed state keeps
       * the id with a new future.
       */
      public static class DownloadState {
          public final int downloadId;
          public final ListenableFuture<String> future;

          public DownloadState(int id, ListenableFuture<String> downloadFuture) {
              this.downloadId = id;
              this.future = downloadFuture;
          }
      }
  }
}
