package com.facebook.flash.app.events;

import com.facebook.flash.app.data.model.ThreadMessage;

import java.util.List;

/**
 * The fullscreen viewer was opened on these story items.
 */
public final class FullscreenStoryLoadEvent {

  public final List<ThreadMessage> messages;

  public FullscreenStoryLoadEvent(final List<ThreadMessage> messages) {
    this.messages = messages;
  }
}
