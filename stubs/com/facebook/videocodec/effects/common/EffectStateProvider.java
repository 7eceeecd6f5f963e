// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): an effect renderer that reports whether it has an effect to render.
package com.facebook.videocodec.effects.common;

import com.facebook.videocodec.effects.renderer.base.EffectChangeListener;

public interface EffectStateProvider {
  boolean hasActiveEffect();

  boolean isRendering();

  void setEffectChangeListener(EffectChangeListener listener);
}
