// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): receives the effect events it is registered for.
package com.facebook.videocodec.effects.api.model;

public interface EffectListener {
  void onEvent(EffectEvent event);
}
