package com.facebook.cameracore.mediapipeline.arengineservices.interfaces;

/**
 * Something that runs effects on an effect service host, which the capture controller asks for
 * the host's services.
 */
public interface EffectServiceProvider {
  EffectServiceHost getServiceHost();
}
