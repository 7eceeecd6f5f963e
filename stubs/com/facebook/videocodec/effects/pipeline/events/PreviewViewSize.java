// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): the size of the view showing the preview, in pixels, with the display
// density to turn it into dp.
package com.facebook.videocodec.effects.pipeline.events;

import com.facebook.videocodec.effects.pipeline.api.EffectEvent;
import com.facebook.videocodec.effects.pipeline.api.EffectEventType;

public final class PreviewViewSize implements EffectEvent {
  private final int width;
  private final int height;
  private final float density;

  public PreviewViewSize(int width, int height, float density) {
    this.width = width;
    this.height = height;
    this.density = density;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public float getDensity() {
    return density;
  }

  @Override
  public EffectEventType getType() {
    return EffectEventType.PREVIEW_VIEW_SIZE;
  }
}
