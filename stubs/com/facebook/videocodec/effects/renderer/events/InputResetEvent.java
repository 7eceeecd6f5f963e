// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): the input is being reset (on) or done resetting (off); while on, frames
// wait for the face tracker.
package com.facebook.videocodec.effects.renderer.events;

import com.facebook.videocodec.effects.renderer.base.Event;
import com.facebook.videocodec.effects.renderer.base.EventType;

public final class InputResetEvent implements Event {
  private final boolean inputReset;

  public InputResetEvent(boolean inputReset) {
    this.inputReset = inputReset;
  }

  public boolean isInputReset() {
    return inputReset;
  }

  @Override
  public EventType getType() {
    return EventType.INPUT_RESET;
  }

  @Override
  public boolean isSticky() {
    return true;
  }
}
