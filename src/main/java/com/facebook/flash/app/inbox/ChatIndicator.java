/*
 * Lists the statuses a chat row can show. Each constant pairs a drawable resource id, a string
 * resource id and a flag for whether a badge is shown.
 */
package com.facebook.flash.app.inbox;

import com.facebook.R;

public enum ChatIndicator {

  TAP_TO_RETRY(R.drawable.ic_chat_failed_24, R.string.chat_failed, false),
  LONG_PRESS_TO_REPLAY(
      R.drawable.ic_cam_reply_white_36, R.string.chat_long_press_to_replay, false),
  /**
   * The three NEW_MESSAGE constants are the only ones with showsBadge set to true.
   */
  NEW_MESSAGE_TAP_TO_CHAT(R.drawable.ic_chat_new_24, R.string.tap_to_chat, true),
  NEW_MESSAGE_TAP_TO_VIEW(R.drawable.ic_chat_flash_new_24, R.string.tap_to_view, true),
  NEW_MESSAGE_NEW_REQUEST(R.drawable.ic_chat_request_24, R.string.chat_new_request, true),
  MESSAGE_SENDING(
      R.drawable.ic_chat_sending_24,
      R.string.chat_sending,
      false),
  MESSAGE_WAITING_TO_SEND(R.drawable.ic_chat_retry_24, R.string.chat_waiting_to_send, false),
  /**
   * MESSAGE_SENT, MESSAGE_DELIVERED and both MESSAGE_PENDING constants share one icon, so only
   * their text tells them apart.
   */
  MESSAGE_SENT(R.drawable.ic_chat_delivered_24, R.string.chat_sent, false),
  MESSAGE_DELIVERED(R.drawable.ic_chat_delivered_24, R.string.chat_delivered, false),
  MESSAGE_PENDING_INVITE(
      R.drawable.ic_chat_delivered_24,
      R.string.chat_sending_pending_invited,
      false),
  MESSAGE_PENDING_ADDED(
      R.drawable.ic_chat_delivered_24,
      R.string.chat_sending_pending_added,
      false),
  LAST_ACTION_NONE(R.drawable.ic_chat_seen_24, R.string.recently_added_friend, false),
  /**
   * The two received states share the chat_received text and differ only in icon.
   */
  LAST_ACTION_RECEIVED_CHAT(R.drawable.ic_chat_seen_24, R.string.chat_received, false),
  LAST_ACTION_RECEIVED_MEDIA(R.drawable.ic_chat_flash_seen_24, R.string.chat_received, false),
  LAST_ACTION_SENT_MESSAGE(R.drawable.ic_chat_sent_24, R.string.chat_opened, false);

  /**
   * Package-private and final: inbox code reads these directly, and they are fixed per constant.
   */
  final int iconRes;
  final int textRes;
  final boolean showsBadge;

  ChatIndicator(int iconRes, int textRes, boolean showsBadge) {
    this.iconRes = iconRes;
    this.textRes = textRes;
    this.showsBadge = showsBadge;
  }
}
