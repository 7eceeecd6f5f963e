package com.facebook.flash.app.data.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.app.data.model.event.MessageOpenedEventWrapper;
import com.facebook.flash.omnistore.syncprotocol.Attachment;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A sync Message as the screens use it, seen by one user (selfId): who sent it, which thread it
 * belongs to, where it stands, and what the user did with it here (viewed it, deleted it) before
 * the store says so. Messages order by when they were made, then by id.
 */
public class ThreadMessage implements Comparable<ThreadMessage> {

  /** How long a photo shows when its message names no time. */
  private static final int DEFAULT_DISPLAY_SECONDS = 5;

  private Message message;
  private final String selfId;
  private final List<MessageOpenedEventWrapper> openedEvents =
      new ArrayList<MessageOpenedEventWrapper>();
  private boolean viewed;
  private boolean deleted;
  private Bitmap thumbnail;

  public ThreadMessage(final Message message, final String selfId) {
    this.message = message;
    this.selfId = selfId;
  }

  /**
   * The thread a message belongs to for the user: the other user of a one-to-one exchange, or the
   * group (or story channel) it was posted to.
   */
  public static String threadIdFor(final String selfId, final Message message) {
    final String from = message.from();
    final String to = message.to();
    if (from != null && from.equals(selfId)) {
      return to;
    }
    return to != null && to.equals(selfId) ? from : to;
  }

  /** Photo (2) and video (3) messages are media. */
  public static boolean isMediaType(final byte type) {
    return MessageUtils.isMediaType(type);
  }

  // --- the sync message ---

  public final synchronized Message getMessage() {
    return message;
  }

  public final Message getData() {
    return getMessage();
  }

  public final Message getContent() {
    return getMessage();
  }

  public final Message getMedia() {
    return getMessage();
  }

  /** Takes the store's newer copy of the message. */
  public final synchronized void update(final Message newer) {
    message = newer;
    thumbnail = null;
  }

  // --- identity ---

  public final String getId() {
    return getMessage().id();
  }

  public final String getMessageId() {
    return getId();
  }

  /** The key the message's media is fetched and cached under. */
  public final String getKey() {
    return MessageUtils.getMediaKey(getMessage());
  }

  public final String getThreadId() {
    return threadIdFor(selfId, getMessage());
  }

  /** The thread's id, which is how users and groups are named in the store. */
  public final String getDisplayName() {
    return getThreadId();
  }

  /** The user the message is seen by. */
  public final String getViewerId() {
    return selfId;
  }

  public final String getSenderId() {
    return getMessage().from();
  }

  /** Whose story or message this is: its sender. */
  public final String getContactId() {
    return getSenderId();
  }

  /** The users the message went to, other than the viewer; none when it went to the viewer. */
  public final List<String> getRecipientNames() {
    final String to = getMessage().to();
    return to == null || to.equals(selfId) ? ImmutableList.<String>of() : ImmutableList.of(to);
  }

  public final boolean isFromSelf() {
    return selfId != null && selfId.equals(getSenderId());
  }

  public final boolean isSelf() {
    return isFromSelf();
  }

  public final boolean isOutgoing() {
    return isFromSelf();
  }

  public final boolean isSentBy(final String userId) {
    return userId != null && userId.equals(getSenderId());
  }

  // --- kind ---

  /** syncprotocol.MessageType: 1 text, 2 photo, 3 video, 4 system. */
  public final byte getType() {
    return getMessage().type();
  }

  public final byte getMediaType() {
    return getType();
  }

  public final boolean isMedia() {
    return isMediaType(getType());
  }

  public final boolean hasMedia() {
    return MessageUtils.hasMedia(getMessage());
  }

  public final String getMediaId() {
    return MessageUtils.getMediaId(getMessage());
  }

  /** syncprotocol.Channel: 0 direct, 1 the sender's story, 3 a public story. */
  public final byte getChannel() {
    return getMessage().channel();
  }

  public final byte getChannelType() {
    return getChannel();
  }

  /** Where the media came from: 1 the camera roll, 0 the camera. */
  public final int getSaveStatus() {
    return getMessage().mediaSource();
  }

  /** How long a photo shows, in seconds. */
  public final int getDisplaySeconds() {
    final int seconds = getMessage().photoDurationS();
    return seconds > 0 ? seconds : DEFAULT_DISPLAY_SECONDS;
  }

  /** The snippet of the message's attachment; null without one. */
  public final String getSubtitle() {
    final Attachment attachment = getMessage().attachment();
    return attachment == null ? null : attachment.snippet();
  }

  // --- time ---

  /** When the message was made; messages sort by it. */
  public final long getSortKey() {
    return getMessage().uploadingTs();
  }

  /** When the message was sent, or made when it has not been sent yet. */
  public final long getTimestamp() {
    final Message m = getMessage();
    return m.sentTs() > 0 ? m.sentTs() : m.uploadingTs();
  }

  // --- state ---

  /**
   * The store's status, moved on by what happened here: deleted here is DELETED; viewed here, or
   * opened by a recipient, is OPENED.
   */
  public final synchronized MessageStatus getStatus() {
    final MessageStatus status = MessageStatus.fromMessage(message);
    if (deleted || status == MessageStatus.DELETED) {
      return MessageStatus.DELETED;
    }
    if (viewed || !openedEvents.isEmpty()) {
      return MessageStatus.OPENED;
    }
    return status;
  }

  public final synchronized void markViewed() {
    viewed = true;
  }

  public final synchronized void markDeleted() {
    deleted = true;
  }

  /** Received and not yet opened. */
  public final boolean isUnread() {
    if (isFromSelf()) {
      return false;
    }
    final MessageStatus status = getStatus();
    return status != MessageStatus.OPENED && status != MessageStatus.DELETED;
  }

  public final boolean isViewed() {
    final MessageStatus status = getStatus();
    return status == MessageStatus.OPENED || status == MessageStatus.DELETED;
  }

  /** A story reply: it carries the story it answers, as its attachment's media id. */
  public final boolean isPersisted() {
    final Attachment attachment = getMessage().attachment();
    return attachment != null && !Strings.isNullOrEmpty(attachment.fallbackMediaId());
  }

  /** Its media can be downloaded. */
  public final boolean isValid() {
    return MessageUtils.isValidForDownload(getMessage());
  }

  /** Records that a recipient opened the message; the same opener is counted once. */
  public final synchronized void addOpenedEvent(final MessageOpenedEventWrapper event) {
    for (final MessageOpenedEventWrapper known : openedEvents) {
      if (Objects.equal(known.getOpenedBy(), event.getOpenedBy())) {
        return;
      }
    }
    openedEvents.add(event);
  }

  /** How many have viewed it: the server's count, or the openings seen here when more. */
  public final synchronized int getViewCount() {
    return Math.max(message.viewCount(), openedEvents.size());
  }

  /** What a story item counts for in its story's total: its views. */
  public final int getSize() {
    return getViewCount();
  }

  // --- thumbnail ---

  /** The thumbnail the message carries, decoded; null when it has none. */
  public final synchronized Bitmap getThumbnail() {
    if (thumbnail == null) {
      final ByteBuffer bytes = message.thumbnailAsByteBuffer();
      if (bytes != null && bytes.remaining() > 0) {
        final byte[] jpeg = new byte[bytes.remaining()];
        bytes.get(jpeg);
        thumbnail = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
      }
    }
    return thumbnail;
  }

  public final Bitmap getBitmap() {
    return getThumbnail();
  }

  // --- order ---

  @Override
  public final int compareTo(final ThreadMessage other) {
    final int byTime = Long.compare(getSortKey(), other.getSortKey());
    return byTime != 0 ? byTime : getId().compareTo(other.getId());
  }

  @Override
  public boolean equals(final Object other) {
    return other instanceof ThreadMessage && getId().equals(((ThreadMessage) other).getId());
  }

  @Override
  public int hashCode() {
    return getId().hashCode();
  }
}
