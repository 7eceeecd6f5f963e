package com.facebook.flash.app.events;

import com.facebook.flash.app.data.model.ThreadMessage;

/**
 * A story item is on screen in the fullscreen viewer, with the one after it (null at the end).
 */
public final class FullscreenStoryDisplayEvent {

  public final ThreadMessage message;
  public final ThreadMessage nextMessage;

  public FullscreenStoryDisplayEvent(final ThreadMessage message, final ThreadMessage nextMessage) {
    this.message = message;
    this.nextMessage = nextMessage;
  }
}
