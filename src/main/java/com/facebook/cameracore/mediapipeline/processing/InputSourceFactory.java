package com.facebook.cameracore.mediapipeline.processing;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;

/**
 * Sources of inputs that have no producer of their own.
 */
public final class InputSourceFactory {
  private static final InputSource BITMAP_SOURCE = new InputSource() {
    /** A still image is uploaded as a 2D texture; it does not stream through the texture. */
    @Override
    public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture, InputConfig config) {
    }

    @Override
    public void onSurfaceTextureDestroyed() {
    }

    @Override
    public long getTimestampUs() {
      return 0;
    }

    @Override
    public int getMaxZoom() {
      return 0;
    }

    @Override
    public int getTextureType() {
      return TextureConstants.TYPE_2D;
    }

    @Override
    public boolean isEnabled() {
      return true;
    }

    @Override
    public void getTransformMatrix(float[] matrix) {
      Matrix.setIdentityM(matrix, 0);
    }
  };

  private InputSourceFactory() {}

  /** The source of still-image inputs: a 2D texture, no time, no zoom. */
  public static InputSource bitmapSource() {
    return BITMAP_SOURCE;
  }
}
