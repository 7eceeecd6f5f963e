/*
 * Chat list entry of view type 1 for a groupable message. It exposes the message text, whether the
 * message has media, and a bubble color resource with its matching text color.
 */
package com.facebook.flash.app.chat;

import com.facebook.R;
import com.facebook.flash.app.data.model.ThreadMessage;

public final class MediaMessageItem extends ChatItem {
  /**
   * Color resource id passed in as an int and boxed here; getBubbleColor unboxes it.
   */
  private final Integer bubbleColor;

  public MediaMessageItem(ThreadMessage message, int bubbleColor) {
    super(message);
    this.bubbleColor = bubbleColor;
  }

  @Override
  public final int getViewType() {
    return 1;
  }

  @Override
  public final boolean isGroupable() {
    return true;
  }

  public final String getMessageText() {
    return message.getContent().text();
  }

  /** True when the message carries media besides its text. */
  public final boolean hasAttachment() {
    return message.hasMedia();
  }

  public final int getBubbleColor() {
    return bubbleColor;
  }

  public final int getTextColor() {
    // Only the inverse bubble resource gets the inverse text color; any other bubble id gets white
    // text.
    return (bubbleColor == R.color.chat_bubble_color_inverse) ?
        R.color.chat_bubble_text_message_text_color_inverse : android.R.color.white;
  }
}
