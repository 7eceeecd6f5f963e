package com.facebook.cameracore.mediapipeline.encoder;

import android.view.Surface;

import com.facebook.cameracore.api.Size;

/**
 * Where the encoder adds its input surface as a pipeline output for the recording, and removes it
 * after.
 */
public interface SurfaceListener {
  void onSurfaceAdded(Surface surface, Size size);

  void onSurfaceRemoved(Surface surface);
}
