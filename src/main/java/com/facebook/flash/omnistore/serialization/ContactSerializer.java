package com.facebook.flash.omnistore.serialization;

import com.facebook.flash.omnistore.model.GroupMember;
import com.facebook.flash.omnistore.syncprotocol.Attachment;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.ContactObject;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.facebook.flash.omnistore.syncprotocol.LastAction;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.omnistore.syncprotocol.MessageObject;
import com.facebook.flash.omnistore.syncprotocol.Participant;
import com.facebook.flash.omnistore.syncprotocol.PresenceState;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.Set;

/**
 * Builds the sync protocol's records (contacts, groups, messages) as the bytes the sync
 * collections store, and reads the protocol's enums by name. A contact is stored wrapped in a
 * ContactObject, a message in a MessageObject; a group is stored as it is. Null strings are left
 * out of a record and read back as null.
 */
public final class ContactSerializer {

  /** EmojiCodes' code for the fire shown with a streak. */
  private static final byte STREAK_EMOJI = 7;

  private ContactSerializer() {}

  private static int string(final FlatBufferBuilder builder, final String value) {
    return value == null ? 0 : builder.createString(value);
  }

  // --- contacts ---

  /**
   * A contact record as ContactStore saves it: the last action is stamped with lastActionTime and
   * the contact has no streak or picture yet, and its presence is in no thread.
   */
  public static byte[] serialize(final String id, final String username, final String facebookId,
      final byte friendshipStatus, final long lastActionTime, final String name,
      final boolean isFlashUser, final int rank) {
    final FlatBufferBuilder builder = new FlatBufferBuilder(256);
    final int idOffset = string(builder, id);
    final int usernameOffset = string(builder, username);
    final int nameOffset = string(builder, name);
    final int facebookIdOffset = string(builder, facebookId);
    final int lastActionOffset =
        LastAction.createLastAction(builder, (byte) 0, (byte) 0, lastActionTime);
    final int presenceOffset = PresenceState.createPresenceState(builder, string(builder, ""), 0L);
    final int contact = Contact.createContact(builder, idOffset, usernameOffset, nameOffset,
        facebookIdOffset, friendshipStatus, isFlashUser, rank, 0, 0, lastActionOffset,
        presenceOffset);
    return finishContact(builder, contact);
  }

  /**
   * The contact's own emoji codes, the bytes its rows show as emoji (see EmojiCodes): the fire of a
   * streak when the contact has one going, else none. Emoji the server adds for the contact are
   * appended to these by the rows.
   */
  public static byte[] serialize(final Contact contact) {
    return contact.streak() > 0 ? new byte[] {STREAK_EMOJI} : new byte[0];
  }

  public static byte[] toBytes(final Contact contact) {
    return serialize(contact);
  }

  private static byte[] finishContact(final FlatBufferBuilder builder, final int contact) {
    final int root = ContactObject.createContactObject(builder, contact);
    ContactObject.finishContactObjectBuffer(builder, root);
    return builder.sizedByteArray();
  }

  // --- groups ---

  public static byte[] serializeGroup(
      final String id, final String title, final Set<GroupMember> members) {
    final FlatBufferBuilder builder = new FlatBufferBuilder(256);
    final int idOffset = string(builder, id);
    final int titleOffset = string(builder, title);
    final int[] participants = new int[members.size()];
    int i = 0;
    for (final GroupMember member : members) {
      participants[i++] = Participant.createParticipant(
          builder, string(builder, member.getId()), string(builder, member.getName()));
    }
    final int participantsOffset = Group.createParticipantsVector(builder, participants);
    final int group = Group.createGroup(builder, idOffset, titleOffset, participantsOffset);
    Group.finishGroupBuffer(builder, group);
    return builder.sizedByteArray();
  }

  /** True when the user is one of the group's members. */
  public static boolean isParticipant(final String userId, final Group group) {
    if (userId == null || group == null) {
      return false;
    }
    final Participant participant = new Participant();
    for (int i = 0, n = group.participantsLength(); i < n; i++) {
      if (userId.equals(group.participants(participant, i).id())) {
        return true;
      }
    }
    return false;
  }

  /** A group is active for the user while the user is still in it. */
  public static boolean isActiveGroup(final String userId, final Group group) {
    return isParticipant(userId, group);
  }

  // --- messages ---

  /**
   * A message record. The attachment (fallback media id, snippet, payload, sizes) is written only
   * when hasAttachment is set; a null thumbnail is left out.
   */
  public static byte[] serializeMessage(final byte type, final byte mediaSource, final String id,
      final String from, final String to, final String text, final String media,
      final String fallbackMediaId, final String snippet, final String payload, final byte channel,
      final byte storyPrivacy, final byte[] thumbnail, final int photoDurationS,
      final int mediaUploadQueueNumber, final int[] sizes, final long failedTs,
      final long uploadingTs, final long sendingTs, final long sentTs, final long receivedTs,
      final long openedTs, final long deletedTs, final int viewCount,
      final boolean hasAttachment) {
    final FlatBufferBuilder builder = new FlatBufferBuilder(512);
    final int idOffset = string(builder, id);
    final int fromOffset = string(builder, from);
    final int toOffset = string(builder, to);
    final int textOffset = string(builder, text);
    final int mediaOffset = string(builder, media);
    int attachmentOffset = 0;
    if (hasAttachment) {
      attachmentOffset = Attachment.createAttachment(builder,
          string(builder, fallbackMediaId),
          string(builder, snippet),
          string(builder, payload),
          Attachment.createSizesVector(builder, sizes == null ? new int[0] : sizes));
    }
    final int thumbnailOffset =
        thumbnail == null ? 0 : Message.createThumbnailVector(builder, thumbnail);
    final int message = Message.createMessage(builder, idOffset, type, mediaSource, fromOffset,
        toOffset, textOffset, mediaOffset, attachmentOffset, channel, storyPrivacy,
        thumbnailOffset, photoDurationS, mediaUploadQueueNumber, failedTs, uploadingTs, sendingTs,
        sentTs, receivedTs, openedTs, deletedTs, viewCount);
    final int root = MessageObject.createMessageObject(builder, message);
    MessageObject.finishMessageObjectBuffer(builder, root);
    return builder.sizedByteArray();
  }

  public static byte[] serialize(final byte type, final byte mediaSource, final String id,
      final String from, final String to, final String text, final String media,
      final String fallbackMediaId, final String snippet, final String payload, final byte channel,
      final byte storyPrivacy, final byte[] thumbnail, final int photoDurationS,
      final int mediaUploadQueueNumber, final int[] sizes, final long failedTs,
      final long uploadingTs, final long sendingTs, final long sentTs, final long receivedTs,
      final long openedTs, final long deletedTs, final int viewCount,
      final boolean hasAttachment) {
    return serializeMessage(type, mediaSource, id, from, to, text, media, fallbackMediaId,
        snippet, payload, channel, storyPrivacy, thumbnail, photoDurationS,
        mediaUploadQueueNumber, sizes, failedTs, uploadingTs, sendingTs, sentTs, receivedTs,
        openedTs, deletedTs, viewCount, hasAttachment);
  }

  /** The message's thumbnail bytes, so a rewritten record keeps them; null when it has none. */
  public static byte[] serializeExtras(final Message message) {
    final int length = message.thumbnailLength();
    if (length == 0 && message.thumbnailAsByteBuffer() == null) {
      return null;
    }
    final byte[] bytes = new byte[length];
    for (int i = 0; i < length; i++) {
      bytes[i] = (byte) message.thumbnail(i);
    }
    return bytes;
  }

  public static byte[] getMediaMetadata(final Message message) {
    return serializeExtras(message);
  }

  /** The sizes of the message's attachment; none without an attachment. */
  public static int[] attachmentSizes(final Message message) {
    final Attachment attachment = message.attachment();
    if (attachment == null) {
      return new int[0];
    }
    final int[] sizes = new int[attachment.sizesLength()];
    for (int i = 0; i < sizes.length; i++) {
      sizes[i] = attachment.sizes(i);
    }
    return sizes;
  }

  public static int[] getMediaDimensions(final Message message) {
    return attachmentSizes(message);
  }

  // --- enums ---

  private static String[] names(final Class<?> protocolEnum) {
    try {
      return (String[]) protocolEnum.getField("names").get(null);
    } catch (final ReflectiveOperationException e) {
      throw new IllegalArgumentException(protocolEnum + " is not a sync protocol enum", e);
    }
  }

  /**
   * The name of a sync protocol enum's value, for example nameOf(Channel.class, 3) gives
   * "PUBLIC_STORY"; a value the enum does not have gives its number.
   */
  public static String lookupName(final Class<?> protocolEnum, final int value) {
    final String[] names = names(protocolEnum);
    return value >= 0 && value < names.length ? names[value] : Integer.toString(value);
  }

  public static String nameOf(final Class<?> protocolEnum, final byte value) {
    return lookupName(protocolEnum, value);
  }

  public static String enumName(final Class<?> protocolEnum, final byte value) {
    return lookupName(protocolEnum, value);
  }

  public static String enumToString(final Class<?> protocolEnum, final byte value) {
    return lookupName(protocolEnum, value);
  }

  /** Throws IllegalArgumentException when the enum has no such value. */
  public static void validate(final Class<?> protocolEnum, final byte value) {
    if (value < 0 || value >= names(protocolEnum).length) {
      throw new IllegalArgumentException(
          "Invalid " + protocolEnum.getSimpleName() + " value: " + value);
    }
  }
}
