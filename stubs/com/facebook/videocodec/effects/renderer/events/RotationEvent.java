// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): display rotation (index 0 to 3) and sensor orientation in degrees.
package com.facebook.videocodec.effects.renderer.events;

import com.facebook.videocodec.effects.renderer.base.Event;
import com.facebook.videocodec.effects.renderer.base.EventType;

public final class RotationEvent implements Event {
  private final int displayRotation;
  private final int sensorOrientation;

  public RotationEvent(int displayRotation, int sensorOrientation) {
    this.displayRotation = displayRotation;
    this.sensorOrientation = sensorOrientation;
  }

  public int getDisplayRotation() {
    return displayRotation;
  }

  public int getSensorOrientation() {
    return sensorOrientation;
  }

  @Override
  public EventType getType() {
    return EventType.INPUT_ROTATION;
  }

  @Override
  public boolean isSticky() {
    return true;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof RotationEvent)) {
      return false;
    }
    RotationEvent other = (RotationEvent) o;
    return displayRotation == other.displayRotation && sensorOrientation == other.sensorOrientation;
  }

  @Override
  public int hashCode() {
    return displayRotation * 31 + sensorOrientation;
  }
}
