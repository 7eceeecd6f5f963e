package com.facebook.cameracore.mediapipeline.processing;

/**
 * States of the RenderManager: IDLE until an output surface arrives, READY while rendering,
 * STOPPED after release until resume.
 */
final class RenderState {
  static final int IDLE = 0;
  static final int READY = 1;
  static final int STOPPED = 2;

  private RenderState() {}
}
