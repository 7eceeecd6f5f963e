package com.facebook.cameracore.session;

import com.facebook.videocodec.effects.renderer.base.Event;
import com.facebook.videocodec.effects.renderer.base.EventBus;
import com.facebook.videocodec.effects.renderer.base.EventSubscriber;

/**
 * The effect event bus of a camera session. The session's effect filters and their pipelines are
 * on it; an effect applied goes to its pipeline, and stays on the bus for pipelines that join
 * later.
 */
public final class EffectManager {
  private final EventBus eventBus = new EventBus();

  public EventBus getEventBus() {
    return eventBus;
  }

  /** Puts the pipeline on this session's bus and posts the effect event to it. */
  public void applyEffect(Event effect, EventSubscriber pipeline) {
    pipeline.setEventBus(eventBus);
    eventBus.post(effect);
  }
}
