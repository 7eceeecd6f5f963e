// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): hears that the renderer's effect changed.
package com.facebook.videocodec.effects.renderer.base;

public interface EffectChangeListener {
  void onEffectChanged();
}
