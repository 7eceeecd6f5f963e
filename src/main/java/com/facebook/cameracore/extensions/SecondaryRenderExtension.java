package com.facebook.cameracore.extensions;

import com.facebook.videocodec.effects.core.effect.EffectType;

/**
 * The render extension of the secondary outputs (captures and recordings). It takes the tracking
 * data of the secondary-output extension producers.
 */
public final class SecondaryRenderExtension extends TrackedRenderExtension {
  public SecondaryRenderExtension() {
    super(EffectType.SECONDARY_EXTENSION);
  }
}
