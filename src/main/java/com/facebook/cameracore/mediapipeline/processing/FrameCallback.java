package com.facebook.cameracore.mediapipeline.processing;

/**
 * The stage an EffectController asks to render every output.
 */
public interface FrameCallback {
  void renderAll();
}
