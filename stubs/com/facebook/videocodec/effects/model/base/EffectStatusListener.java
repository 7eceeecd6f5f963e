// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): hears when an effect attaches to or detaches from a capture.
package com.facebook.videocodec.effects.model.base;

public interface EffectStatusListener {
  void onEffectAttached(Effect effect, EffectStatus status);

  void onEffectDetached(Effect effect, EffectStatus status);
}
