package com.facebook.cameracore.mediapipeline.arengineservices.interfaces;

/**
 * An effect pipeline's access to its engine's effect service host; the same host the
 * {@link EffectServiceProvider} gives.
 */
public interface EffectServiceHostProvider extends EffectServiceProvider {
  EffectServiceHost getEffectServiceHost();

  @Override
  default EffectServiceHost getServiceHost() {
    return getEffectServiceHost();
  }
}
