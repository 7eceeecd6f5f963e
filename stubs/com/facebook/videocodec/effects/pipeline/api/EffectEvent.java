// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): an event of the capture pipeline's inputs.
package com.facebook.videocodec.effects.pipeline.api;

public interface EffectEvent extends com.facebook.videocodec.effects.api.model.EffectEvent {
  @Override
  EffectEventType getType();
}
