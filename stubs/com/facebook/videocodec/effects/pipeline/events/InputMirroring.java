// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): whether the input's frames are mirrored.
package com.facebook.videocodec.effects.pipeline.events;

import com.facebook.videocodec.effects.pipeline.api.EffectEvent;
import com.facebook.videocodec.effects.pipeline.api.EffectEventType;

public final class InputMirroring implements EffectEvent {
  private final boolean mirrored;

  public InputMirroring(boolean mirrored) {
    this.mirrored = mirrored;
  }

  public boolean isMirrored() {
    return mirrored;
  }

  @Override
  public EffectEventType getType() {
    return EffectEventType.INPUT_MIRRORING;
  }
}
