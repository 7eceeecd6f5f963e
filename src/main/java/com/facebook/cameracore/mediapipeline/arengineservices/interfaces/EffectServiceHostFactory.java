package com.facebook.cameracore.mediapipeline.arengineservices.interfaces;

/**
 * Makes the effect service host of an effects engine.
 */
public interface EffectServiceHostFactory {
  EffectServiceHost createEffectServiceHost();
}
