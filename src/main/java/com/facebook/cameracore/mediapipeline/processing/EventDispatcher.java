package com.facebook.cameracore.mediapipeline.processing;

/**
 * Hands render events to their listeners, from a pool of events.
 */
public interface EventDispatcher {
  RenderEvent obtainRenderEvent();

  void dispatchEvent(RenderEvent event);
}
