package com.facebook.cameracore.extensions;

import com.facebook.videocodec.effects.core.effect.EffectType;

/**
 * The render extension of the primary output (the preview). It takes the tracking data of the
 * primary-output extension producers.
 */
public final class PrimaryRenderExtension extends TrackedRenderExtension {
  public PrimaryRenderExtension() {
    super(EffectType.PRIMARY_EXTENSION);
  }
}
