package com.facebook.flash.app.chat;

import com.facebook.flash.app.data.model.ThreadMessage;

/**
 * Base data model for objects that can be rendered in a chat item list. Concrete subclasses are
 * instantiated by {@link com.facebook.flash.app.chat.ChatItemFactory} for a given message.
 */
public abstract class ChatItem {
  /** Message associated with this item. */
  protected final ThreadMessage message;

  /** Cleared when a following item from the same sender is inserted. */
  private boolean active = true;

  /** Read flag set when the item's media is opened. */
  protected boolean read;

  /**
   * The message is fixed for the item's lifetime; the read and active flags are the only mutable
   * state.
   */
  protected ChatItem(ThreadMessage message) {
    this.message = message;
  }

  public final ThreadMessage getMessage() {
    return message;
  }

  public final boolean isFromSelf() {
    return message.isFromSelf();
  }

  public final String getId() {
    return message.getId();
  }

  public abstract int getViewType();

  /**
   * When true, ChatItemList calls onMessageAction for the item on insert.
   */
  public boolean hasHeader() {
    return true;
  }

  public final void setRead(boolean read) {
    this.read = read;
  }

  public final boolean isPersisted() {
    return message.isPersisted();
  }

  public final String getSubtitle() {
    return message.getSubtitle();
  }

  public final String getText() {
    // Returns the sender ID. ChatItemList compares these values to find runs from one sender.
    return message.getSenderId();
  }

  public final String getTimestamp() {
    return String.valueOf(message.getTimestamp());
  }

  /** Returns true if this chat item should be displayed in a group. */
  public boolean isGroupable() {
    return false;
  }

  public final void deactivate() {
    active = false;
  }

  public final boolean isActive() {
    return active;
  }
}
