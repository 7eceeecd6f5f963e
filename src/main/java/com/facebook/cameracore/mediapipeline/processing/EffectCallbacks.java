/*
 * Puts each output surface lifecycle event on the pipeline queue so it is handled on the pipeline
 * thread: creation as code 10 with provider and surface paired, destruction as 11, and a change as
 * 18, which clears that output's caches.
 */
package com.facebook.cameracore.mediapipeline.processing;

import android.util.Pair;
import android.view.Surface;

/** Forwards output surface callbacks to the pipeline thread. */
final class EffectCallbacks implements EglContext {
  final MediaPipeline pipeline;

  EffectCallbacks(MediaPipeline pipeline) {
    this.pipeline = pipeline;
  }

  @Override
  public final void onSurfaceCreated(SurfaceProvider effect, Surface surface) {
    pipeline.sendMessage(10, new Pair(effect, surface));
  }

  @Override
  public final void onSurfaceDestroyed(SurfaceProvider effect) {
    pipeline.sendMessage(11, effect);
  }

  @Override
  public final void onSurfaceChanged(SurfaceProvider effect) {
    pipeline.sendMessage(18, effect);
  }
}
