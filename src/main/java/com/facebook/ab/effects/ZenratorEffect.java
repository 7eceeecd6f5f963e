/*
 * Event carrying effect settings over an EventBus; EffectPipeline answers its type by passing the
 * settings and asset to setEffect.
 */
package com.facebook.ab.effects;

import com.facebook.videocodec.effects.renderer.base.Event;
import com.facebook.videocodec.effects.renderer.base.EventType;

public final class ZenratorEffect implements Event {
  private final EffectSettings settings;
  private final EffectAsset asset;

  public ZenratorEffect(EffectSettings settings) {
    this.settings = settings;
    // This constructor always leaves the asset null.
    this.asset = null;
  }

  @Override
  public final EventType getType() {
    // This type routes the event to EffectPipeline's effect handling.
    return EventType.ZENRATOR_EFFECT;
  }

  @Override
  public final boolean isSticky() {
    return true;
  }

  public final EffectSettings getSettings() {
    return settings;
  }

  public final EffectAsset getAsset() {
    return asset;
  }
}
