/*
 * Holds at most one stage and asks it to render everything on run; clear drops it, making run a
 * no-op.
 */
package com.facebook.cameracore.mediapipeline.processing;

public final class EffectSlot implements EffectController {
  private FrameCallback stage;

  @Override
  public final void setStage(FrameCallback stage) {
    this.stage = stage;
  }

  @Override
  public final void run() {
    if (stage != null) {
      stage.renderAll();
    }
  }

  @Override
  public final void pause() {}

  @Override
  public final void clear() {
    stage = null;
  }
}
