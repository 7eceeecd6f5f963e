/*
 * Chat list entry of view type 0 that supplies a message's status line and status icon. Both
 * depend on message status and on whether cellular sending is allowed.
 */
package com.facebook.flash.app.chat;

import android.content.Context;

import com.facebook.R;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.common.Clock;
import com.facebook.flash.service.network.NetworkState;

final public class StatusMessageItem extends ChatItem {
  private final NetworkState networkState;

  protected StatusMessageItem(ThreadMessage message, NetworkState networkState) {
    super(message);
    this.networkState = networkState;
  }

  @Override
  public final int getViewType() {
    return 0;
  }

  /**
   * Uploading or sending messages show "sending" when cellular is allowed, otherwise "waiting to
   * send". Failed messages show the failure text; every other status shows the formatted
   * timestamp.
   */
  final public String getStatusText(Context context) {
    switch (message.getStatus()) {
      case UPLOADING:
      case SENDING:
        return NetworkState.isCellularAllowed()
            ? context.getResources().getString(R.string.sending)
            : context.getResources().getString(R.string.chat_waiting_to_send);
      case FAILED:
        return context.getResources().getString(R.string.chat_failed);
      default:
        return Clock.formatTime(context, message.getTimestamp());
    }
  }

  /**
   * Returns -1 for incoming messages and for statuses without an icon. The status here comes from
   * MessageStatus.fromMessage on the content, not from message.getStatus().
   */
  final public int getStatusIcon() {
    if (!message.isOutgoing()) {
      return -1;
    }

    switch (MessageStatus.fromMessage(message.getContent())) {
      case UPLOADING:
      case SENDING:
        // When cellular is not allowed, a pending message shows the retry icon instead of the
        // sending icon.
        return NetworkState.isCellularAllowed()
            ? R.drawable.ic_chat_sending_20
            : R.drawable.ic_chat_retry_20;
      case FAILED:
        return R.drawable.ic_chat_failed_20;
      case SENT:
        return R.drawable.ic_chat_sent_20;
      case RECEIVED:
      case OPENED:
        return R.drawable.ic_chat_delivered_20;
      default:
        return -1;
    }
  }
}
