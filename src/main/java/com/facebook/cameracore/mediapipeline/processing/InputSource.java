package com.facebook.cameracore.mediapipeline.processing;

import android.graphics.SurfaceTexture;

/**
 * The producer of an input's frames: it takes the SurfaceTexture the pipeline makes for it and
 * fills it.
 */
public interface InputSource {
  void onSurfaceTextureCreated(SurfaceTexture surfaceTexture, InputConfig config);

  void onSurfaceTextureDestroyed();

  /** Microseconds of the current frame. */
  long getTimestampUs();

  int getMaxZoom();

  /** TextureConstants.TYPE_EXTERNAL or TYPE_2D. */
  int getTextureType();

  boolean isEnabled();

  void getTransformMatrix(float[] matrix);
}
