package com.facebook.cameracore.mediapipeline.services.touch.interfaces;

import com.facebook.videocodec.effects.pipeline.api.EffectEvent;
import com.facebook.videocodec.effects.pipeline.api.EffectEventType;

/**
 * Pipeline event naming the touch service effects take touches from; the service may be null
 * while no view is set.
 */
public final class TouchInputConfig implements EffectEvent {
  private final TouchService touchService;

  public TouchInputConfig(TouchService touchService) {
    this.touchService = touchService;
  }

  public TouchService getTouchService() {
    return touchService;
  }

  @Override
  public EffectEventType getType() {
    return EffectEventType.TOUCH_INPUT_CONFIG;
  }
}
