// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): a capture happened: a photo, or the start or stop of a recording.
package com.facebook.videocodec.effects.renderer.events;

import com.facebook.videocodec.effects.renderer.base.Event;
import com.facebook.videocodec.effects.renderer.base.EventType;

public final class CaptureEvent implements Event {
  private final EventType type;

  /** type is INPUT_CAPTURE_PHOTO, INPUT_START_RECORDING or INPUT_STOP_RECORDING. */
  public CaptureEvent(EventType type) {
    if (type != EventType.INPUT_CAPTURE_PHOTO
        && type != EventType.INPUT_START_RECORDING
        && type != EventType.INPUT_STOP_RECORDING) {
      throw new IllegalArgumentException("Not a capture event type: " + type);
    }
    this.type = type;
  }

  @Override
  public EventType getType() {
    return type;
  }

  @Override
  public boolean isSticky() {
    return false;
  }
}
