/*
 * Maps a ThreadMessage to the pair of icon and text resources shown beside it. Outgoing messages
 * reuse the name of their MessageStatus, while incoming ones collapse to NEW_MESSAGE or SEEN.
 */
package com.facebook.flash.app.chat;

import com.facebook.R;
import com.facebook.debug.log.Logger;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.data.MessageStatus;

public enum ChatMessageStatus {
  FAILED(R.drawable.ic_chat_failed_24, R.string.chat_failed),
  UPLOADING(R.drawable.ic_chat_delivered_24, R.string.chat_sending_outgoing),
  SENDING(R.drawable.ic_chat_delivered_24, R.string.chat_sending_outgoing),
  SENT(R.drawable.ic_chat_delivered_24, R.string.chat_sent_outgoing),
  RECEIVED(R.drawable.ic_chat_delivered_24, R.string.chat_delivered_outgoing),
  OPENED(R.drawable.ic_chat_sent_24, R.string.chat_opened_outgoing),
  UNKNOWN(R.drawable.ic_chat_failed_24, R.string.chat_failed),
  REPLAY(R.drawable.ic_replay_24, R.string.chat_tap_to_replay),
  NEW_MESSAGE(R.drawable.ic_chat_flash_new_24, R.string.chat_sent_incoming),
  SEEN(R.drawable.ic_chat_flash_seen_24, R.string.chat_opened_incoming),
  ;

  public int iconRes;

  public int textRes;

  ChatMessageStatus(int iconRes, int textRes) {
    this.iconRes = iconRes;
    this.textRes = textRes;
  }

  public static ChatMessageStatus fromMessage(ThreadMessage message) {
    final ChatMessageStatus displayState;
    if (message.isOutgoing()) {
      try {
        // Relies on constants here sharing names with MessageStatus. A status with no constant of
        // the same name, such as DELETED on an outgoing message, throws and is logged and returned
        // as UNKNOWN.
        displayState = ChatMessageStatus.valueOf(message.getStatus().name());
      } catch (IllegalArgumentException iae) {
        Logger.error(ChatMessageItem.TAG, "bad media state", iae);
        return ChatMessageStatus.UNKNOWN;
      }
    } else {
      // Incoming OPENED or DELETED messages count as seen; any other status still shows as new.
      displayState = message.getStatus() == MessageStatus.OPENED ||
          message.getStatus() == MessageStatus.DELETED ? ChatMessageStatus.SEEN : ChatMessageStatus.NEW_MESSAGE;
    }
    return displayState;
  }
}
