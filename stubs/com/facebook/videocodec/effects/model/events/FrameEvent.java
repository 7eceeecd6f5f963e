// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): a camera preview frame. One event may be reused for frame after frame, so
// listeners read the frame while the event is delivered.
package com.facebook.videocodec.effects.model.events;

import com.facebook.cameracore.api.Frame;
import com.facebook.videocodec.effects.model.base.EffectEvent;
import com.facebook.videocodec.effects.pipeline.api.EffectEventType;

public final class FrameEvent implements EffectEvent {
  private Frame frame;

  public void setFrame(Frame frame) {
    this.frame = frame;
  }

  public Frame getFrame() {
    return frame;
  }

  @Override
  public EffectEventType getType() {
    return EffectEventType.INPUT_FRAME;
  }
}
