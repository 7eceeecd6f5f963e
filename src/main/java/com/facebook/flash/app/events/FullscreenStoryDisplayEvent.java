package com.facebook.flash.app.events;

import com.facebook.flash.app.data.model.Message2;

/**
 * A story item is on screen in the fullscreen viewer, with the one after it (null at the end).
 */
public final class FullscreenStoryDisplayEvent {

  public final Message2 message;
  public final Message2 nextMessage;

  public FullscreenStoryDisplayEvent(final Message2 message, final Message2 nextMessage) {
    this.message = message;
    this.nextMessage = nextMessage;
  }
}
