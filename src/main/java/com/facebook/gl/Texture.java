/*
 * Creates an OpenGL ES texture object from a TextureBuilder: copies its parameters, generates a
 * texture name, applies the parameters and uploads pixel data while the target is bound, then
 * unbinds it.
 */
package com.facebook.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Texture {
  public final int target;
  public final int id;

  private final Map<Integer, Integer> parameters;

  /** Package-private entry point used by {@link TextureBuilder}. */
  Texture(TextureBuilder builder, byte ignored) {
    this(builder);
  }

  private Texture(
      TextureBuilder builder) {
    Map<Integer, Integer> params = new HashMap<>();
    for (int i = 0; i < builder.params.size(); i++) {
      params.put(builder.params.keyAt(i), builder.params.valueAt(i));
    }
    // A snapshot, so later changes to the builder do not reach this texture.
    parameters = Collections.unmodifiableMap(params);
    target = builder.target;

    Bitmap bitmap = builder.bitmap;
    ByteBuffer buffer = builder.buffer;

    int[] ids = new int[1];
    GLES20.glGenTextures(1, ids, 0);
    id = ids[0];
    try {
      GLES20.glBindTexture(target, id);
      for (Map.Entry<Integer, Integer> e : parameters.entrySet()) {
        GLES20.glTexParameteri(target, e.getKey(), e.getValue());
      }
      // A bitmap wins over a buffer. The buffer path uses format as both the internal and the
      // pixel format with unsigned bytes, and with neither set no image is uploaded.
      if (bitmap != null) {
        GLUtils.texImage2D(target, 0, bitmap, 0);
      } else if (buffer != null) {
        GLES20.glTexImage2D(target, 0, builder.format, builder.width,
            builder.height, 0, builder.format, GLES20.GL_UNSIGNED_BYTE, buffer);
      }
    } finally {
      // Runs even if an upload throws, so the target never stays bound to this texture.
      GLES20.glBindTexture(target, 0);
    }
  }

  public void delete() {
    GLES20.glDeleteTextures(1, new int[] { id }, 0);
  }
}
