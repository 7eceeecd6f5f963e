package com.facebook.cameracore.mediapipeline.processing;

import android.graphics.SurfaceTexture;

import com.facebook.cameracore.api.Frame;

/**
 * The input the pipeline renders from. Attaching, stopping and the texture transform go to the
 * input's InputSource unless the input handles them itself.
 */
public interface FrameInput {
  InputSource getInputSource();

  int getWidth();

  int getHeight();

  /** Clockwise degrees the frames are turned from upright. */
  int getRotation();

  /** TextureConstants.CROP or FILL. */
  int getScaleType();

  /** A live input streams frames; a still one is drawn once. */
  boolean isLive();

  /** The latest frame on the CPU, or null when the input has none. */
  Frame getFrameData();

  void release();

  default void attach(SurfaceTexture surfaceTexture, InputConfig config) {
    getInputSource().onSurfaceTextureCreated(surfaceTexture, config);
  }

  default void stop() {
    getInputSource().onSurfaceTextureDestroyed();
  }

  default void updateTransformMatrix(float[] matrix) {
    getInputSource().getTransformMatrix(matrix);
  }

  default int getTextureFormat() {
    return TextureConstants.DEFAULT_FORMAT;
  }

  default boolean isMirrored() {
    return false;
  }
}
