/*
 * Collects texture settings through chained setters; build passes the builder to Texture, which
 * reads these package-private fields.
 */
package com.facebook.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.SparseIntArray;

import java.nio.ByteBuffer;

public final class TextureBuilder {
  /** Maps GLenum texture parameter pnames to GLint values. */
  final SparseIntArray params = new SparseIntArray();

  int target = GLES20.GL_TEXTURE_2D;
  int format;
  int width;
  int height;
  Bitmap bitmap;
  ByteBuffer buffer;

  /**
   * Defaults are linear min and mag filtering and clamp-to-edge wrapping on both axes;
   * setParameter with the same pname replaces one, since SparseIntArray.put overwrites an existing
   * key.
   */
  public TextureBuilder() {
    // Set some sensible defaults.
    params.put(GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    params.put(GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    params.put(GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    params.put(GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
  }

  public TextureBuilder setParameter(int pname, int param) {
    params.put(pname, param);
    return this;
  }

  public TextureBuilder setTarget(int target) {
    this.target = target;
    return this;
  }

  public TextureBuilder setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    return this;
  }

  public Texture build() {
    return new Texture(this, (byte) 0);
  }
}
