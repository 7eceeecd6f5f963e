package com.facebook.gl;

import android.opengl.GLES20;

/**
 * A framebuffer object with a texture of its size as colour attachment; what is drawn into the
 * framebuffer can be read through the texture.
 */
public final class FramebufferHandle {
  public final int framebuffer;
  public final Texture texture;
  public final int width;
  public final int height;

  private FramebufferHandle(int framebuffer, Texture texture, int width, int height) {
    this.framebuffer = framebuffer;
    this.texture = texture;
    this.width = width;
    this.height = height;
  }

  /** Makes one on the current GL context. */
  public static FramebufferHandle create(int width, int height) {
    Texture texture = new TextureBuilder().build();
    GLES20.glBindTexture(texture.target, texture.id);
    GLES20.glTexImage2D(texture.target, 0, GLES20.GL_RGBA, width, height, 0,
        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
    GLES20.glBindTexture(texture.target, 0);

    int[] ids = new int[1];
    GLES20.glGenFramebuffers(1, ids, 0);
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
        texture.target, texture.id, 0);
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    return new FramebufferHandle(ids[0], texture, width, height);
  }

  /** Draws go into this framebuffer until unbind. */
  public void bind() {
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
    GLES20.glViewport(0, 0, width, height);
  }

  public static void unbind() {
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
  }

  public void delete() {
    GLES20.glDeleteFramebuffers(1, new int[] {framebuffer}, 0);
    texture.delete();
  }
}
