/*
 * Holds messages by id, loaded from the MessageStore on the first getMessages call, which also
 * registers with the sync handler so changes arrive through consume and consumeKey. A message
 * counts as deleted if its status is DELETED or if it is on channel 1 or 3 and was uploaded 72
 * hours or more ago while the device is connected. Deleted messages are dropped and their media
 * removed through the disk cache or MediaCache, chosen by the downloader flag. Each add, update or
 * removal is posted as a sticky MessageLoaderMessageEvent, then delivered synchronously to
 * ChannelSource listeners that cover the message's channel.
 */
package com.facebook.flash.app.data.cache;

import com.facebook.flash.app.config.DownloaderConfig;
import com.facebook.flash.app.data.listener.ChannelSource;
import com.facebook.flash.app.data.model.MessageModel;
import com.facebook.flash.app.data.model.MessageUtils;
import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.app.event.MessageLoaderMessageEvent;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.omnistore.OmnistoreSyncHandler;
import com.facebook.flash.omnistore.callback.ResultConsumer;
import com.facebook.flash.omnistore.module.MessageStore;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.service.network.DownloadDiskCacheManager;
import com.facebook.flash.service.network.MediaCache;
import com.facebook.flash.service.network.MediaHandle;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import com.google.common.primitives.Bytes;

@javax.inject.Singleton
public class MessageCache implements ResultConsumer {
  private static final String TAG = MessageCache.class.getSimpleName();
  /**
   * Messages by id that were not judged deleted; filled on the first getMessages call.
   */
  private final Map<String, Message> messages;
  private final Set<ChannelSource> listeners;
  private boolean initialized;
  private final MessageStore omnistore;
  private OmnistoreSyncHandler omnistoreClient;
  private final AccountManager session;
  private final MediaCache mediaCache;
  private final AppSettings connectivity;
  private final DownloaderConfig mediaPolicy;
  private final DownloadDiskCacheManager diskCache;

  public MessageCache(AccountManager session, OmnistoreSyncHandler client,
                      MediaCache mediaCache, AppSettings connectivity,
                      MessageStore omnistore, DownloaderConfig mediaPolicy,
                      DownloadDiskCacheManager diskCache) {
    this.messages = new HashMap<String, Message>();
    this.listeners = new HashSet<ChannelSource>();
    this.session = session;
    this.omnistoreClient = client;
    this.mediaCache = mediaCache;
    this.connectivity = connectivity;
    this.omnistore = omnistore;
    this.mediaPolicy = mediaPolicy;
    this.diskCache = diskCache;
  }

  // Overload used by the generated provider.
  public MessageCache(AccountManager session, OmnistoreSyncHandler client,
                      MediaCache mediaCache, AppSettings connectivity,
                      MessageStore omnistore, DownloaderConfig mediaPolicy,
                      DownloadDiskCacheManager diskCache, byte ignored) {
    this(session, client, mediaCache, connectivity, omnistore, mediaPolicy, diskCache);
  }

  @Override
  public final void consume(Object message) {
    upsertMessage((Message) message);
  }

  public final synchronized ImmutableList<Message> getMessages() {
    if (!initialized) {
      initialized = true;
      // Registration comes before the store read, so the cache then receives changes through
      // consume and consumeKey.
      omnistoreClient.addCollectionListener(omnistore.getCollectionKey(), this);
      for (Message message : omnistore.getMessages()) {
        // isDeleted may also delete the message's media, even for messages skipped here.
        if (!isDeleted(message)) {
          messages.put(message.id(), message);
        }
      }
    }
    return ImmutableList.copyOf(messages.values());
  }

  /**
   * Copies without loading, so it is empty until getMessages has run once.
   */
  public final synchronized ImmutableList<Message> getCachedMessages() {
    return ImmutableList.copyOf(messages.values());
  }

  private synchronized void upsertMessage(Message message) {
    // Read before the deletion check so that an existing entry makes the change an update (1)
    // rather than an add (0).
    Message old = messages.get(message.id());
    if (isDeleted(message)) {
      message.id();
      // Passes the incoming message so the removal notice carries its state; if the id was not
      // cached, nothing is removed or sent.
      removeMessage(message.id(), message);
    } else {
      if (old == null) {
        message.id();
        messages.put(message.id(), message);
        notifyListeners(0, message);
      } else {
        messages.put(message.id(), message);
        message.id();
        notifyListeners(1, message);
      }
    }
  }

  @Override
  public synchronized final void consumeKey(String key) {
    // With null, the removal notice carries the cached message that was removed.
    removeMessage(key, null);
  }

  public final void addListener(ChannelSource listener) {
    this.listeners.add(listener);
  }

  public final void removeListener(ChannelSource listener) {
    this.listeners.remove(listener);
  }

  private void removeMessage(String id, Message message) {
    // Media of the removed cached copy is deleted through the disk cache when the experimental
    // downloader is on, and otherwise through MediaCache by parsed URL.
    Message tombstone = messages.remove(id);
    if (tombstone != null) {
      String mediaUrl = tombstone.media();
      if (!Strings.isNullOrEmpty(mediaUrl)) {
        if (mediaPolicy.isExperimentalDownloaderEnabled()) {
          deleteMedia(tombstone);
        } else {
          mediaCache.delete(MediaHandle.parse(mediaUrl));
        }
      }
      notifyListeners(2, message != null ? message : tombstone);
    }
  }

  // Messages on channels 1 and 3 expire 72 hours after upload while connected.
  private boolean isDeleted(Message message) {
    boolean deleted;
    // Expiry counts whole hours from upload to now: 71 h 59 min truncates to 71 and the message is
    // kept, while 72 h or more on channel 1 or 3 with a connection counts as deleted. When
    // offline, only the status check applies.
    if ((message.channel() == 1
        || message.channel() == 3) &&
        ((new org.joda.time.Duration(new org.joda.time.DateTime(message.uploadingTs()), org.joda.time.DateTime.now())).getStandardHours() >= 72L) &&
        (connectivity.isConnected())) {
      deleted = true;
      String mediaUrl = message.media();
      // Media goes as soon as expiry is found, before the caller drops the message.
      if (!Strings.isNullOrEmpty(mediaUrl)) {
        if (mediaPolicy.isExperimentalDownloaderEnabled()) {
          deleteMedia(message);
        } else {
          mediaCache.delete(MediaHandle.parse(mediaUrl));
        }
      }
    } else {
      deleted = MessageStatus.getStatus(message) == MessageStatus.DELETED;
    }
    return deleted;
  }

  private void deleteMedia(Message message) {
    // Messages without media per MessageUtils are skipped; the disk cache entry is keyed by
    // getMediaKey.
    if (MessageUtils.hasMedia(message)) {
      diskCache.delete(MessageUtils.getMediaKey(message));
    }
  }

  // eventType: 0 = added, 1 = updated, 2 = removed
  private void notifyListeners(int eventType, Message message) {
    // The sticky EventBus post goes out for every change, before the channel filter below and
    // regardless of it.
    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new MessageLoaderMessageEvent(eventType,
        new MessageModel(message, session.getCurrentAccount())));
    Iterator<ChannelSource> iterator =
        listeners.iterator();
    while (true) {
      ChannelSource listener;
      do {
        if (!iterator.hasNext()) {
          return;
        }
        listener = iterator.next();
      } while (!Bytes.contains(listener.getChannels(), message.channel()));
      switch (eventType) {
        case 2:
          listener.onMessageRemoved(message);
          break;
        case 1:
          listener.onMessageUpdated(message);
          break;
        case 0:
          listener.onMessageAdded(message);
          break;
        default:
          break;
      }
    }
  }
}
