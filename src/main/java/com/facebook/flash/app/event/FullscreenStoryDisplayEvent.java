package com.facebook.flash.app.event;

import com.facebook.flash.omnistore.syncprotocol.Message;

/**
 * A story item is on screen in the fullscreen viewer, for the prefetcher.
 */
public final class FullscreenStoryDisplayEvent {

  public final Message message;

  public FullscreenStoryDisplayEvent(final Message message) {
    this.message = message;
  }
}
