package com.facebook.cameracore.mediapipeline.processing;

import com.facebook.gl.Texture;

/**
 * What a frame input tells the pipeline it feeds.
 */
public interface InputConfig {
  /** A new image is ready in the input texture. */
  void onSurfaceReady();

  /** Turns the pipeline's effect chain on or off for this input. */
  void setOutputEnabled(boolean enabled);

  void replaceInputTexture(Texture texture);

  /** The input's geometry changed; cached output matrices are dropped. */
  void refreshCaches();
}
