// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): which way the input's camera faces.
package com.facebook.videocodec.effects.pipeline.events;

import com.facebook.videocodec.effects.pipeline.api.EffectEvent;
import com.facebook.videocodec.effects.pipeline.api.EffectEventType;

public class InputFacing implements EffectEvent {
  private final boolean frontFacing;

  public InputFacing(boolean frontFacing) {
    this.frontFacing = frontFacing;
  }

  /** An input that is no front camera faces away from the user. */
  public static InputFacing createDefault() {
    return new InputFacing(false);
  }

  public final boolean isFrontFacing() {
    return frontFacing;
  }

  @Override
  public EffectEventType getType() {
    return EffectEventType.INPUT_FACING;
  }
}
