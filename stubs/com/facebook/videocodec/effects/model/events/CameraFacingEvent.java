// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): the camera now in use faces this way.
package com.facebook.videocodec.effects.model.events;

import com.facebook.videocodec.effects.model.base.EffectEvent;
import com.facebook.videocodec.effects.pipeline.events.InputFacing;

public final class CameraFacingEvent extends InputFacing implements EffectEvent {
  public CameraFacingEvent(FacingType facingType) {
    super(facingType == FacingType.FRONT);
  }
}
