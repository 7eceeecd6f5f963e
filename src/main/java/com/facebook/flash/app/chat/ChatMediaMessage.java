/*
 * A ChatItem for a thread message that also carries a media type code and a path, both fixed at
 * construction and exposed by getters.
 */
package com.facebook.flash.app.chat;

import com.facebook.flash.app.data.model.ThreadMessage;

public final class ChatMediaMessage
    extends ChatItem {

  private final int mediaType;

  private final String path;

  protected ChatMediaMessage(ThreadMessage message, int mediaType, String path) {
    super(message);
    this.mediaType = mediaType;
    this.path = path;
  }

  @Override
  public final int getViewType() {
    return 4;
  }

  public final String getPath() {
    return this.path;
  }

  public final int getMediaType() {
    return this.mediaType;
  }

}
