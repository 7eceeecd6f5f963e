// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): one camera preview frame.
package com.facebook.videocodec.effects.renderer.events;

import com.facebook.cameracore.api.Frame;
import com.facebook.videocodec.effects.renderer.base.Event;
import com.facebook.videocodec.effects.renderer.base.EventType;

public final class PreviewEvent implements Event {
  private final Frame frame;

  public PreviewEvent(Frame frame) {
    this.frame = frame;
  }

  public Frame getFrame() {
    return frame;
  }

  @Override
  public EventType getType() {
    return EventType.INPUT_PREVIEW;
  }

  @Override
  public boolean isSticky() {
    return false;
  }
}
