package com.facebook.cameracore.mediapipeline.processing;

/**
 * An output of the pipeline: something with a Surface to draw into, which it reports to the
 * EglContext it is attached to.
 */
public interface SurfaceProvider {
  /** Reports the Surface, now and whenever it changes, to the context. */
  void attach(EglContext eglContext);

  int getWidth();

  int getHeight();

  /** Stops reporting to the context; attach starts again. */
  void disconnect();

  void onPause();

  void release();

  /** Has a valid Surface to draw into. */
  boolean isReady();

  /** Called on the render thread after each frame drawn into this output. */
  default void onFrameRendered() {
  }
}
