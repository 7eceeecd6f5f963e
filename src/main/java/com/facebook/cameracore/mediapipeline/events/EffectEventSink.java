package com.facebook.cameracore.mediapipeline.events;

import com.facebook.videocodec.effects.model.base.EffectEvent;

/**
 * Where the camera session sends its events (frames, facing, rotation, capture) for the effects.
 */
public interface EffectEventSink {
  void sendEvent(EffectEvent event);
}
