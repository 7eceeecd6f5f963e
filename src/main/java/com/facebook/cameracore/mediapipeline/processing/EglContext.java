package com.facebook.cameracore.mediapipeline.processing;

import android.view.Surface;

/**
 * Where a SurfaceProvider reports the life of its Surface; the pipeline makes, drops or resizes
 * its EGL surface for it.
 */
public interface EglContext {
  void onSurfaceCreated(SurfaceProvider provider, Surface surface);

  void onSurfaceDestroyed(SurfaceProvider provider);

  /** The Surface changed size. */
  void onSurfaceChanged(SurfaceProvider provider);
}
