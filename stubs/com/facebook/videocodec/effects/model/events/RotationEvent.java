// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): the camera's display rotation (index 0 to 3) and sensor orientation.
package com.facebook.videocodec.effects.model.events;

import com.facebook.videocodec.effects.model.base.EffectEvent;
import com.facebook.videocodec.effects.pipeline.events.InputRotation;

public final class RotationEvent extends InputRotation implements EffectEvent {
  public RotationEvent(int displayRotation, int sensorOrientation) {
    super(displayRotation, sensorOrientation);
  }
}
