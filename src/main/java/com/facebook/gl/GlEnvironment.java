/*
 * Keeps one EGL display, RGBA8888 GLES 2 config and context for the process, counted by init and
 * release under the instance lock. Only the first init builds the chain, and each checked failure
 * puts the count back to zero so that a later init retries. createSurface needs a prior init and
 * wraps window surfaces that share the one context. The last release tears everything down.
 */
package com.facebook.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.view.Surface;

/**
 * The process's EGL environment: one display and one GLES 2 context, made on the first init and
 * destroyed on the last release. Until a window surface is current, a 1x1 pbuffer keeps the
 * context current so that textures can be made.
 */
public final class GlEnvironment implements EglSurfaceFactory {
  /**
   * Attribute id named by the Android recordable extension; the chosen config must be able to
   * render into recordable surfaces such as video encoder inputs.
   */
  private static final int EGL_RECORDABLE_ANDROID = 0x3142;
  private static final GlEnvironment INSTANCE = new GlEnvironment();

  private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
  private EGLContext context = EGL14.EGL_NO_CONTEXT;
  private EGLConfig config;
  private android.opengl.EGLSurface pbuffer = EGL14.EGL_NO_SURFACE;
  /**
   * Number of init calls not yet matched by a release; the display and context are live only while
   * it is above zero.
   */
  private int users;

  private GlEnvironment() {}

  public static GlEnvironment getInstance() {
    return INSTANCE;
  }

  @Override
  public synchronized void init() {
    // The count rises before the check, so if it was already 1, a second init makes it 2 and
    // returns without touching EGL.
    users++;
    if (users > 1) {
      return;
    }
    display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
    if (display == null || display == EGL14.EGL_NO_DISPLAY) {
      // Without this reset, the failed init would count as a live user and the next init would
      // skip setup.
      users = 0;
      throw new RuntimeException("Unable to get EGL14 display");
    }
    // eglInitialize writes the major version to index 0 and the minor version to index 1 of one
    // array.
    int[] version = new int[2];
    if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
      users = 0;
      throw new RuntimeException("Unable to initialize EGL14");
    }
    int[] attributes = {
        EGL14.EGL_RED_SIZE, 8,
        EGL14.EGL_GREEN_SIZE, 8,
        EGL14.EGL_BLUE_SIZE, 8,
        EGL14.EGL_ALPHA_SIZE, 8,
        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
        EGL_RECORDABLE_ANDROID, 1,
        EGL14.EGL_NONE
    };
    EGLConfig[] configs = new EGLConfig[1];
    int[] count = new int[1];
    // Asks for at most one config; a true result with count 0 still means nothing matched.
    if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
      users = 0;
      throw new RuntimeException("Unable to find an RGBA8888 ES2 EGL config");
    }
    config = configs[0];
    int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
    context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
    if (context == null || context == EGL14.EGL_NO_CONTEXT) {
      users = 0;
      throw new RuntimeException("Unable to create EGL context");
    }
    int[] pbufferAttributes = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
    pbuffer = EGL14.eglCreatePbufferSurface(display, config, pbufferAttributes, 0);
    // Result unchecked; the pbuffer only keeps the context current while no window surface is.
    EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context);
  }

  @Override
  public synchronized EglSurface createSurface(Surface surface) {
    // Window surfaces need the display and config that only init sets.
    if (users == 0) {
      throw new IllegalStateException("GlEnvironment is not initialized");
    }
    int[] attributes = {EGL14.EGL_NONE};
    android.opengl.EGLSurface eglSurface =
        EGL14.eglCreateWindowSurface(display, config, surface, attributes, 0);
    if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
      throw new RuntimeException("Unable to create EGL window surface");
    }
    return new EglSurface(display, context, eglSurface);
  }

  /** Releasing more often than initializing does nothing. */
  @Override
  public synchronized void release() {
    // Keeps the count from going negative.
    if (users == 0) {
      return;
    }
    users--;
    if (users > 0) {
      return;
    }
    // Detaches the context from the calling thread before it and the pbuffer are destroyed.
    EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
    if (pbuffer != EGL14.EGL_NO_SURFACE) {
      EGL14.eglDestroySurface(display, pbuffer);
    }
    EGL14.eglDestroyContext(display, context);
    EGL14.eglTerminate(display);
    // Restores the initial values so the next first init starts as on a new instance.
    pbuffer = EGL14.EGL_NO_SURFACE;
    context = EGL14.EGL_NO_CONTEXT;
    display = EGL14.EGL_NO_DISPLAY;
    config = null;
  }
}
