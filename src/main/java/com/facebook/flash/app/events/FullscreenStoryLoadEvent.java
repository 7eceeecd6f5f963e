package com.facebook.flash.app.events;

import com.facebook.flash.app.data.model.Message2;

import java.util.List;

/**
 * The fullscreen viewer was opened on these story items.
 */
public final class FullscreenStoryLoadEvent {

  public final List<Message2> messages;

  public FullscreenStoryLoadEvent(final List<Message2> messages) {
    this.messages = messages;
  }
}
