/*
 * Delivers each message on the pipeline looper to dispatchMessage and passes any exception to the
 * ErrorListener, so one failing message leaves the thread running.
 */
package com.facebook.cameracore.mediapipeline.processing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PipelineHandler extends Handler {
  final MediaPipeline pipeline;

  PipelineHandler(MediaPipeline pipeline, Looper looper) {
    super(looper);
    this.pipeline = pipeline;
  }

  @Override
  public final void handleMessage(Message m) {
    try {
      pipeline.dispatchMessage(m);
    } catch (Exception ex) {
      pipeline.listener.onError(ex);
    }
  }
}
