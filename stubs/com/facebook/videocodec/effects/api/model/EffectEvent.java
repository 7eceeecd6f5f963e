// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): an event for effect renderers, keyed by its type.
package com.facebook.videocodec.effects.api.model;

public interface EffectEvent {
  EffectEventType getType();
}
