// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): the size of the view showing the preview, in pixels, with its density.
package com.facebook.videocodec.effects.renderer.events;

import com.facebook.videocodec.effects.renderer.base.Event;
import com.facebook.videocodec.effects.renderer.base.EventType;

public final class PreviewViewSizeEvent implements Event {
  private final int width;
  private final int height;
  private final float density;

  public PreviewViewSizeEvent(int width, int height, float density) {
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
  public EventType getType() {
    return EventType.PREVIEW_VIEW_SIZE;
  }

  @Override
  public boolean isSticky() {
    return true;
  }
}
