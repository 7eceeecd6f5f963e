package com.facebook.cameracore.mediapipeline.processing;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Texture kinds and scale types of frame inputs.
 */
public final class TextureConstants {
  /** Camera frames arrive in an external OES texture. */
  public static final int TYPE_EXTERNAL = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
  /** Still images are plain 2D textures. */
  public static final int TYPE_2D = GLES20.GL_TEXTURE_2D;
  public static final int DEFAULT_FORMAT = GLES20.GL_RGBA;

  /** The input fills the output and is cropped to its aspect. */
  public static final int CROP = 1;
  /** The whole input is shown, with margins where the aspects differ. */
  public static final int FILL = 2;

  private TextureConstants() {}
}
