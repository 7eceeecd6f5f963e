package com.facebook.cameracore.mediapipeline.processing;

public interface EffectController {

  /**
   * Specifies where to request effects to be rendered into
   *
   * @param stage the entity that handles effect rendering requests
   */
  void setStage(FrameCallback stage);

  /** Request rendering from the stage */
  void run();

  /**
   * Unlike clear, pausing does not have to drop the stage.
   */
  void pause();

  /** Drop the stage */
  void clear();
}
