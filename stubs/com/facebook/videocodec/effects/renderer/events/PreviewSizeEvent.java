// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): the size of the input frames.
package com.facebook.videocodec.effects.renderer.events;

import com.facebook.videocodec.effects.renderer.base.Event;
import com.facebook.videocodec.effects.renderer.base.EventType;

public final class PreviewSizeEvent implements Event {
  private final int width;
  private final int height;

  public PreviewSizeEvent(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  @Override
  public EventType getType() {
    return EventType.INPUT_PREVIEW_SIZE;
  }

  @Override
  public boolean isSticky() {
    return true;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof PreviewSizeEvent)) {
      return false;
    }
    PreviewSizeEvent other = (PreviewSizeEvent) o;
    return width == other.width && height == other.height;
  }

  @Override
  public int hashCode() {
    return width * 31 + height;
  }
}
