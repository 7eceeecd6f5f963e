// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): the size of the frames the input delivers.
package com.facebook.videocodec.effects.pipeline.events;

import com.facebook.videocodec.effects.pipeline.api.EffectEvent;
import com.facebook.videocodec.effects.pipeline.api.EffectEventType;

public class InputPreviewSize implements EffectEvent {
  private final int width;
  private final int height;

  public InputPreviewSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public final int getWidth() {
    return width;
  }

  public final int getHeight() {
    return height;
  }

  @Override
  public EffectEventType getType() {
    return EffectEventType.INPUT_PREVIEW_SIZE;
  }
}
