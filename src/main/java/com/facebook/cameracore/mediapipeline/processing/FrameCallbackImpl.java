package com.facebook.cameracore.mediapipeline.processing;

import android.view.Choreographer;

/**
 * The vsync callback of a VsyncFrameScheduler: each vsync asks the stage to render, at most at the
 * target frame rate. A frame skipped for the rate waits for the next vsync; a rendered frame is
 * followed by the stage's own request (pause). After clear, nothing more is rendered.
 */
final class FrameCallbackImpl implements Choreographer.FrameCallback {
  private final VsyncFrameScheduler scheduler;

  FrameCallbackImpl(VsyncFrameScheduler scheduler, byte ignored) {
    this.scheduler = scheduler;
  }

  @Override
  public final void doFrame(long frameTimeNanos) {
    if (scheduler.frameRequested) {
      return;
    }
    FrameCallback stage = scheduler.callback;
    if (stage == null) {
      return;
    }
    Long interval = scheduler.targetIntervalNanos;
    if (interval != null && scheduler.lastFrameTime != 0
        && frameTimeNanos - scheduler.lastFrameTime < interval) {
      scheduler.choreographer.postFrameCallback(this);
      return;
    }
    scheduler.lastFrameTime = frameTimeNanos;
    stage.renderAll();
  }
}
