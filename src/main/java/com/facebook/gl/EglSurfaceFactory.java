package com.facebook.gl;

import android.view.Surface;

/**
 * Makes EGL window surfaces for output Surfaces, all sharing one context. init and release pair
 * up; the context lives from the first init to the last release.
 */
public interface EglSurfaceFactory extends GlResources {
  void init();

  EglSurface createSurface(Surface surface);

  void release();
}
