// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): the display rotation (an index 0 to 3) and the sensor orientation in degrees
// of the input.
package com.facebook.videocodec.effects.pipeline.events;

import com.facebook.videocodec.effects.pipeline.api.EffectEvent;
import com.facebook.videocodec.effects.pipeline.api.EffectEventType;

public class InputRotation implements EffectEvent {
  private final int displayRotation;
  private final int sensorOrientation;

  public InputRotation(int displayRotation, int sensorOrientation) {
    this.displayRotation = displayRotation;
    this.sensorOrientation = sensorOrientation;
  }

  /** An upright input: no display rotation, no sensor orientation. */
  public static InputRotation createDefault() {
    return new InputRotation(0, 0);
  }

  public final int getDisplayRotation() {
    return displayRotation;
  }

  public final int getSensorOrientation() {
    return sensorOrientation;
  }

  @Override
  public EffectEventType getType() {
    return EffectEventType.INPUT_ROTATION;
  }
}
