/*
 * Turns each new-frame notification from the SurfaceTexture into message code 4 with false, for
 * renderFrame on the pipeline thread.
 */
package com.facebook.cameracore.mediapipeline.processing;

import android.graphics.SurfaceTexture;

final class FrameListener implements SurfaceTexture.OnFrameAvailableListener {
  final MediaPipeline pipeline;

  FrameListener(MediaPipeline pipeline) {
    this.pipeline = pipeline;
  }

  @Override
  public final void onFrameAvailable(SurfaceTexture session) {
    pipeline.handler.sendMessage(pipeline.handler.obtainMessage(4, false));
  }
}
