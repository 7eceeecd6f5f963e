package com.facebook.flash.app.inbox;

import com.facebook.DrawableRes;
import com.facebook.ResourceIds;

/**
 * Status of an inbox chat row, given as an icon resource, a text resource and a badge flag. Only
 * the three NEW_MESSAGE values show the badge.
 */
public enum ChatIndicator {

  TAP_TO_RETRY(DrawableRes.ic_chat_failed_24, ResourceIds.chat_failed, false),
  LONG_PRESS_TO_REPLAY(
      DrawableRes.ic_cam_reply_white_36, ResourceIds.chat_long_press_to_replay, false),
  NEW_MESSAGE_TAP_TO_CHAT(DrawableRes.ic_chat_new_24, ResourceIds.tap_to_chat, true),
  NEW_MESSAGE_TAP_TO_VIEW(DrawableRes.ic_chat_flash_new_24, ResourceIds.tap_to_view, true),
  NEW_MESSAGE_NEW_REQUEST(DrawableRes.ic_chat_request_24, ResourceIds.chat_new_request, true),
  MESSAGE_SENDING(
      DrawableRes.ic_chat_sending_24,
      ResourceIds.chat_sending,
      false),
  MESSAGE_WAITING_TO_SEND(DrawableRes.ic_chat_retry_24, ResourceIds.chat_waiting_to_send, false),
  /**
   * SENT, DELIVERED and both PENDING values share one icon and differ only in their text.
   */
  MESSAGE_SENT(DrawableRes.ic_chat_delivered_24, ResourceIds.chat_sent, false),
  MESSAGE_DELIVERED(DrawableRes.ic_chat_delivered_24, ResourceIds.chat_delivered, false),
  MESSAGE_PENDING_INVITE(
      DrawableRes.ic_chat_delivered_24,
      ResourceIds.chat_sending_pending_invited,
      false),
  MESSAGE_PENDING_ADDED(
      DrawableRes.ic_chat_delivered_24,
      ResourceIds.chat_sending_pending_added,
      false),
  LAST_ACTION_NONE(DrawableRes.ic_chat_seen_24, ResourceIds.recently_added_friend, false),
  /**
   * The two received values share their text and differ only in their icon.
   */
  LAST_ACTION_RECEIVED_CHAT(DrawableRes.ic_chat_seen_24, ResourceIds.chat_received, false),
  LAST_ACTION_RECEIVED_MEDIA(DrawableRes.ic_chat_flash_seen_24, ResourceIds.chat_received, false),
  LAST_ACTION_SENT_MESSAGE(DrawableRes.ic_chat_sent_24, ResourceIds.chat_opened, false);

  final int iconRes;
  final int textRes;
  final boolean showsBadge;

  ChatIndicator(int iconRes, int textRes, boolean showsBadge) {
    this.iconRes = iconRes;
    this.textRes = textRes;
    this.showsBadge = showsBadge;
  }
}
