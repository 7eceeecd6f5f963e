/*
 * Chat list timestamp entry whose view type encodes message type and direction. Type 1 gives 6
 * outgoing or 5 incoming; any other type gives 8 or 7.
 */
package com.facebook.flash.app.chat;

import com.facebook.flash.app.data.model.ThreadMessage;

public final class TimestampItem extends ChatItem {
  protected TimestampItem(ThreadMessage message) {
    super(message);
  }

  @Override
  public final int getViewType() {
    switch (message.getType()) {
      case 1:
        return message.isOutgoing()
            ? 6
            : 5;
      default:
        return message.isOutgoing()
            ? 8
            : 7;
    }
  }
}
