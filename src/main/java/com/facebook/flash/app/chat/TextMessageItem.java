/*
 * Chat list entry of view type 3 that exposes the message's text content.
 */
package com.facebook.flash.app.chat;

import com.facebook.flash.app.data.model.ThreadMessage;

public final class TextMessageItem extends ChatItem {
  protected TextMessageItem(ThreadMessage message) {
    super(message);
  }

  @Override
  public final int getViewType() {
    return 3;
  }

  public final String getMessageText() {
    return message.getContent().text();
  }
}
