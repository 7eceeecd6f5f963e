/*
 * Immutable renderer event carrying one TouchService, which the constructor does not check for
 * null; its type is always TOUCH_INPUT_CONFIG.
 */
package com.facebook.cameracore.mediapipeline.services.touch.interfaces;

import com.facebook.videocodec.effects.renderer.base.Event;
import com.facebook.videocodec.effects.renderer.base.EventType;

/**
 * Renderer event handing effects the touch service to take touches from.
 */
public final class TouchInputConfigEvent implements Event {
  private final TouchService touchInput;

  public TouchInputConfigEvent(TouchService touchInput) {
    this.touchInput = touchInput;
  }

  public TouchService getTouchInput() {
    return touchInput;
  }

  @Override
  public EventType getType() {
    return EventType.TOUCH_INPUT_CONFIG;
  }

  /**
   * True for every instance, so events of this type differ only in the touch service they carry.
   */
  @Override
  public boolean isSticky() {
    return true;
  }
}
