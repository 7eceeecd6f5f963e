// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): which way the input camera faces.
package com.facebook.videocodec.effects.renderer.events;

import com.facebook.videocodec.effects.renderer.base.Event;
import com.facebook.videocodec.effects.renderer.base.EventType;

public final class FacingEvent implements Event {
  private final CameraFacing facing;

  public FacingEvent(CameraFacing facing) {
    this.facing = facing;
  }

  public CameraFacing getFacing() {
    return facing;
  }

  @Override
  public EventType getType() {
    return EventType.INPUT_FACING;
  }

  @Override
  public boolean isSticky() {
    return true;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FacingEvent && ((FacingEvent) o).facing == facing;
  }

  @Override
  public int hashCode() {
    return facing == null ? 0 : facing.hashCode();
  }
}
