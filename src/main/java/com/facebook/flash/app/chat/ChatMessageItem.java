/*
 * Wraps a ThreadMessage as a groupable chat item whose status icon and text come from
 * ChatMessageStatus.
 */
package com.facebook.flash.app.chat;

import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.data.MessageStatus;

import java.util.List;

public class ChatMessageItem
    extends ChatItem {

  /**
   * Log tag that ChatMessageStatus.fromMessage also uses.
   */
  static final String TAG = ChatMessageItem.class.getSimpleName();

  protected ChatMessageItem(ThreadMessage message) {
    super(message);
  }

  @Override
  public final int getViewType() {
    return 2;
  }

  public final ChatMessageStatus getStatus() {
    // The read flag wins: a read message shows REPLAY whatever its stored status is.
    return this.read ? ChatMessageStatus.REPLAY : ChatMessageStatus.fromMessage(this.message);
  }

  @Override
  public final boolean isGroupable() {
    return true;
  }

  @Override
  public final boolean hasHeader() {
    return this.message.getStatus() == MessageStatus.FAILED;
  }

  public final List<String> getRecipientNames() {
    return this.message.getRecipientNames();
  }
}
