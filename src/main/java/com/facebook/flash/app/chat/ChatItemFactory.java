package com.facebook.flash.app.chat;

import com.facebook.R;
import com.facebook.flash.app.chat.editgroup.ParticipantColors;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.data.model.ChatParticipant;
import com.facebook.flash.app.data.model.ParticipantIndexCache;
import com.facebook.flash.app.data.model.SenderProfile;
import com.facebook.flash.service.network.NetworkState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Creates chat items of proper subclasses for a given message thread. */
public final class ChatItemFactory {
  /** Resolves the name of a user by ID for sender items. */
  private final FeedStore nameResolver;
  /** Maps user IDs to group participants. */
  private final Map<String, ChatParticipant> statusByUser = new HashMap<String, ChatParticipant>();

  /**
   * Supplies the sender index that resolveColor uses to pick a color.
   */
  private final ParticipantIndexCache<String> cache = new ParticipantIndexCache<String>();

  private final ParticipantColors colorSource;

  public ChatItemFactory(
      FeedStore resolver, ParticipantColors threadStore, List<ChatParticipant> participants) {
    nameResolver = resolver;
    colorSource = threadStore;

    if (participants != null) {
      for (int i = 0; i < participants.size(); i++) {
        ChatParticipant currentParticipant = participants.get(i);
        currentParticipant.getName();
        statusByUser.put(currentParticipant.getId(), currentParticipant);
      }
    }
  }

  /**
   * Returns null for unknown types; callers skip those messages.
   */
  public final ChatItem createItem(ThreadMessage message) {
    final ChatItem item;
    switch (message.getType()) {
      case 1:
        item = new MediaMessageItem(message, resolveColor(message));
        break;
      case 2:
      case 3:
        item = new ChatMessageItem(message);
        break;
      case 4:
        item = new TextMessageItem(message);
        break;
      default:
        item = null;
    }
    return item;
  }

  /** Creates a status message item with the given message. */
  public static ChatItem createStatusItem(ThreadMessage lastMessage, NetworkState networkState) {
    return new StatusMessageItem(lastMessage, networkState);
  }

  /** Creates a header message item for the given message. */
  public static ChatItem createHeaderItem(ThreadMessage lastSentMessage) {
    return new TimestampItem(lastSentMessage);
  }

  /**
   * Creates a ChatItem which serves as the avatar and name of the person who sent a given message
   * for a group message.
   */
  public final ChatItem createSenderItem(ThreadMessage last) {
    // The color is resolved the same way as the message items', so a sender's name item matches
    // their messages.
    return new ChatMediaMessage(last, resolveColor(last), resolveName(last.getSenderId()));
  }

  /**
   * The feed store profile wins. Otherwise the group participant's name is used, and otherwise an
   * empty string.
   */
  private String resolveName(String id) {
    SenderProfile profile = nameResolver.getProfile(id);
    String name;
    if (profile != null) {
      name = profile.getName();
    } else {
      ChatParticipant status = statusByUser.get(id);
      name = status != null ? status.getName() : "";
    }
    return name;
  }

  /**
   * Own messages are always flash_plum. Others take the color for the sender's index in cache.
   */
  private int resolveColor(ThreadMessage message) {
    final int color;
    if (message.isFromSelf()) {
      color = R.color.flash_plum;
    } else {
      color = colorSource.getColor(cache.indexOf(message.getSenderId()));
    }
    return color;
  }
}
