package com.facebook.flash.app.data.model;

import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.omnistore.syncprotocol.Attachment;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.google.common.base.Strings;

/**
 * What a sync Message's media is and whether it can be downloaded.
 */
public final class MessageUtils {

  private MessageUtils() {}

  /** Photo (2) and video (3) messages carry media. */
  public static boolean isMediaType(final byte type) {
    return type == 2 || type == 3;
  }

  /** A photo or video message; while it uploads it has no media id yet. */
  public static boolean hasMedia(final Message message) {
    return isMediaType(message.type());
  }

  /**
   * The media's id: the message's media handle, else its attachment's fallback media id; "" when
   * it has neither.
   */
  public static String getMediaId(final Message message) {
    if (!Strings.isNullOrEmpty(message.media())) {
      return message.media();
    }
    final Attachment attachment = message.attachment();
    return attachment == null ? "" : Strings.nullToEmpty(attachment.fallbackMediaId());
  }

  /** The key the media is cached under: its id. */
  public static String getMediaKey(final Message message) {
    return getMediaId(message);
  }

  public static boolean hasValidMediaId(final Message message) {
    final String id = getMediaId(message);
    return !id.isEmpty() && id.trim().equals(id);
  }

  /**
   * Media can be fetched once it is on the server: a media message that is not still uploading,
   * failed or deleted.
   */
  public static boolean isValidForDownload(final Message message) {
    if (!hasMedia(message) || !hasValidMediaId(message)) {
      return false;
    }
    final MessageStatus status = MessageStatus.fromMessage(message);
    return status != MessageStatus.UPLOADING
        && status != MessageStatus.FAILED
        && status != MessageStatus.DELETED;
  }

  /** Worth fetching ahead of time: nobody has opened it yet. */
  public static boolean isPrefetchable(final Message message) {
    return MessageStatus.fromMessage(message) != MessageStatus.OPENED;
  }

  /** The upload channel of the message's channel; null for a channel with none. */
  public static MediaChannel getChannel(final Message message) {
    switch (message.channel()) {
      case 0:
        return MediaChannel.MESSAGE;
      case 1:
        return MediaChannel.STORY;
      case 3:
        return MediaChannel.PUBLIC_STORY;
      default:
        return null;
    }
  }
}
