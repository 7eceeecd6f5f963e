package com.facebook.gl;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

/**
 * An EGL window surface of one output Surface.
 */
public final class EglSurface {
  private final EGLDisplay display;
  private final EGLContext context;
  private android.opengl.EGLSurface surface;

  EglSurface(EGLDisplay display, EGLContext context, android.opengl.EGLSurface surface) {
    this.display = display;
    this.context = context;
    this.surface = surface;
  }

  /** Draws go to this surface from now on, on the calling thread. */
  public void makeCurrent() {
    checkNotReleased();
    if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
      throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
    }
  }

  /** Shows what was drawn. */
  public void swapBuffers() {
    checkNotReleased();
    EGL14.eglSwapBuffers(display, surface);
  }

  public void release() {
    if (surface != null) {
      EGL14.eglDestroySurface(display, surface);
      surface = null;
    }
  }

  private void checkNotReleased() {
    if (surface == null) {
      throw new IllegalStateException("EGL surface was released");
    }
  }
}
