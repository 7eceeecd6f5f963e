/*
 * Reports animation progress once per display frame through Choreographer. start(true) anchors the
 * clock, and each doFrame reports elapsed / duration to the listener and reposts itself until that
 * fraction passes 1, when it resets and calls onFinished. stop() pauses but keeps the elapsed
 * time; reset() clears it.
 */
package com.facebook.flash.app.view.media;

import android.view.Choreographer;

public final class FrameTimer implements Choreographer.FrameCallback {

  private final AnimationListener listener;
  private final float duration;
  private long elapsed;
  private long startTime;
  private boolean stopped;

  public FrameTimer(final AnimationListener listener, final float duration) {
    this.duration = duration;
    this.listener = listener;
  }
  
  @Override
  public final void doFrame(final long arg0) {
    // Uses wall-clock milliseconds rather than the frame time argument, so duration is in
    // milliseconds; for example, 250 ms elapsed of 500 gives 0.5.
    elapsed = System.currentTimeMillis() - startTime;
    final float percentDuration = elapsed / duration;
    if (percentDuration > 1f) {
      reset();
      listener.onFinished();
    } else {
      listener.onProgress(percentDuration);
      if (!stopped) {
        start(false);
      }
    }
  }

  public final void start(final boolean fresh) {
    if (fresh) {
      stopped = false;
      // Back-dating by elapsed resumes where stop() left off; after reset() elapsed is 0, so
      // timing starts over.
      startTime = System.currentTimeMillis() - elapsed;
    }
    Choreographer.getInstance().postFrameCallback(this);
  }
  
  public final void stop() {
    stopped = true;
    Choreographer.getInstance().removeFrameCallback(this);
  }
  
  public final void reset() {
    elapsed = 0;
    stopped = true;
    Choreographer.getInstance().removeFrameCallback(this);
  }
}
