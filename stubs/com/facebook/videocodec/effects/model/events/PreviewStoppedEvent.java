// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): the camera's capture (video) timing stopped.
package com.facebook.videocodec.effects.model.events;

import com.facebook.videocodec.effects.model.base.EffectEvent;
import com.facebook.videocodec.effects.pipeline.api.EffectEventType;

public final class PreviewStoppedEvent implements EffectEvent {
  @Override
  public EffectEventType getType() {
    return EffectEventType.PREVIEW_STOPPED;
  }
}
