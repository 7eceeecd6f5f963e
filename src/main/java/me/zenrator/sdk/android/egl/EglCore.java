package me.zenrator.sdk.android.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;

/**
 * Core EGL state (display, context, config).
 * <p>
 * The EGLContext must only be attached to one thread at a time.  This class is not thread-safe.
 */
public final class EglCore {
  private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
  private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
  private EGLConfig mEGLConfig = null;
  private int mGlVersion = -1;

  /**
   * Prepares EGL with a GLES 2.0 context.
   */
  public EglCore() {
    // A fresh instance always starts with EGL_NO_DISPLAY, so setup always proceeds from here.
    if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
      throw new RuntimeException("EGL already set up");
    }

    EGLContext sharedContext = EGL14.EGL_NO_CONTEXT;

    mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
    if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
      throw new RuntimeException("unable to get EGL14 display");
    }
    // eglInitialize writes the major version into index 0 and the minor into index 1.
    int[] version = new int[2];
    if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
      mEGLDisplay = null;
      throw new RuntimeException("unable to initialize EGL14");
    }

    // If we're trying to create a GLES2 context and we don't have one yet, create one.
    if (mEGLContext == EGL14.EGL_NO_CONTEXT) {
      EGLConfig config = chooseConfig();
      if (config == null) {
        throw new RuntimeException("Unable to find a suitable EGLConfig");
      }

      // Requests a GLES 2 context; the list must end with EGL_NONE.
      int[] attr2_list = {
          EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
          EGL14.EGL_NONE};

      EGLContext context = EGL14.eglCreateContext(mEGLDisplay, config, sharedContext, attr2_list, 0);
      // Throws on any EGL error, so the fields below are only assigned for a created context.
      checkEglError("eglCreateContext");
      mEGLConfig = config;
      mEGLContext = context;
      mGlVersion = 2;
    }

    // Confirm with query.
    int[] values = new int[1];
    EGL14.eglQueryContext(mEGLDisplay, mEGLContext, EGL14.EGL_CONTEXT_CLIENT_VERSION, values, 0);
    new StringBuilder("EGLContext created, client version ").append(values[0]);
  }


  /**
   * Asks for RGBA8888 with a 24-bit depth buffer and ES2 rendering. Only one config is requested
   * and the first match is returned.
   */
  private EGLConfig chooseConfig() {
    int[] attribList = {
        EGL14.EGL_RED_SIZE, 8,
        EGL14.EGL_GREEN_SIZE, 8,
        EGL14.EGL_BLUE_SIZE, 8,
        EGL14.EGL_ALPHA_SIZE, 8,
        EGL14.EGL_DEPTH_SIZE, 24,
        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
        EGL14.EGL_NONE, 0,
        EGL14.EGL_NONE

    };
    EGLConfig[] configs = new EGLConfig[1];
    int[] numConfigs = new int[1];
    if (!EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, configs.length,
        numConfigs, 0)) {
      Log.w("ZenratorEglCore", "unable to find RGB8888 / " + 2 + " EGLConfig");
      return null;
    }
    return configs[0];
  }


  /**
   * Discard all resources held by this class, notably the EGL context.
   */
  public void release() {
    // The context is unbound before it is destroyed, then the thread is released and the display
    // terminated. Resetting the fields makes a second release, or the finalizer, skip the EGL
    // calls.
    if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
      EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
          EGL14.EGL_NO_CONTEXT);
      EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
      EGL14.eglReleaseThread();
      EGL14.eglTerminate(mEGLDisplay);
    }
    mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    mEGLContext = EGL14.EGL_NO_CONTEXT;
    mEGLConfig = null;
  }

  @Override
  protected final void finalize() throws Throwable {
    try {
      if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
        // We're limited here -- finalizers don't run on the thread that holds
        // the EGL state, so if a surface or context is still current on another
        // thread we can't fully release it here.  Exceptions thrown from here
        // are quietly discarded.  Complain in the log file.
        Log.w("ZenratorEglCore", "WARNING: EglCore was not explicitly released -- state may be leaked");
        release();
      }
    } finally {
      super.finalize();
    }
  }

  /**
   * Destroys the specified surface.  Note the EGLSurface won't actually be destroyed if it's
   * still current in a context.
   */
  public void destroySurface(EGLSurface eglSurface) {
    // The surface must belong to this display.
    EGL14.eglDestroySurface(mEGLDisplay, eglSurface);
  }

  /**
   * Creates a 1x1 EGL pbuffer surface.
   */
  public EGLSurface createPbufferSurface() {
    // A 1x1 offscreen surface lets the context be made current without a window.
    int[] surfaceAttribs = {
        EGL14.EGL_WIDTH, 1,
        EGL14.EGL_HEIGHT, 1,
        EGL14.EGL_NONE
    };
    // Uses the config chosen in the constructor, so the surface matches the context.
    EGLSurface surface = EGL14.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, surfaceAttribs, 0);
    checkEglError("eglCreatePbufferSurface");
    if (surface == null) {
      throw new RuntimeException("surface was null");
    }
    return surface;
  }

  /**
   * Makes our EGL context current, using the supplied surface for both "draw" and "read".
   */
  public void makeCurrent(EGLSurface eglSurface) {
    EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    // The same surface serves as both draw and read target.
    if (!EGL14.eglMakeCurrent(mEGLDisplay, eglSurface, eglSurface, mEGLContext)) {
      throw new RuntimeException("eglMakeCurrent failed");
    }
  }

  /**
   * Makes no context current.
   */
  public void makeNoneCurrent() {
    if (!EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
        EGL14.EGL_NO_CONTEXT)) {
      throw new RuntimeException("eglMakeCurrent failed");
    }
  }

  /**
   * Checks for EGL errors.  Throws an exception if one is found.
   */
  private static void checkEglError(String msg) {
    // eglGetError reports and clears the calling thread's last error, so it must follow the call
    // being checked directly.
    int error;
    if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
      throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
    }
  }
}
