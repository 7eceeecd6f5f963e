// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): an event the camera model sends into the capture pipeline.
package com.facebook.videocodec.effects.model.base;

public interface EffectEvent extends com.facebook.videocodec.effects.pipeline.api.EffectEvent {
}
