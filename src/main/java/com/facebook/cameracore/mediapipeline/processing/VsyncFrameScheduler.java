/*
 * An EffectController that paces rendering with Choreographer vsync callbacks instead of running
 * work directly. setStage stores the frame callback and posts the first vsync callback, and pause
 * posts another. run does nothing, and clear only sets frameRequested without posting anything.
 */
package com.facebook.cameracore.mediapipeline.processing;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Choreographer;

import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class VsyncFrameScheduler implements EffectController {
    final Choreographer choreographer;
    volatile boolean frameRequested = false;
    FrameCallback callback;
    long lastFrameTime;
    Long targetIntervalNanos;

    final FrameCallbackImpl frameCallbackImpl;

    public VsyncFrameScheduler() {
        if (!isVsyncSupported()) {
            throw new RuntimeException("Vsync rendering is not supported on this version of android");
        } else {
            this.frameCallbackImpl = new FrameCallbackImpl(this, (byte)0);
            // Choreographer.getInstance returns the instance for the calling thread, which must
            // have a Looper, so construct this on the thread that should receive frames.
            this.choreographer = Choreographer.getInstance();
        }
    }

    private static boolean isVsyncSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public final void setTargetFps(Integer fps) {
        if (fps == null) {
            this.targetIntervalNanos = null;
        } else if (fps > 0) {
            // Example: 30 fps gives 1_000_000_000 / 30 = 33_333_333 ns. Null clears the target,
            // and zero or negative values throw.
            this.targetIntervalNanos = TimeUnit.NANOSECONDS.convert(1, TimeUnit.SECONDS) / fps;
        } else {
            throw new IllegalArgumentException("Target FPS must be greater than 0");
        }
    }

    @Override
    public final void setStage(FrameCallback stage) {
        this.frameRequested = false;
        this.callback = stage;
        this.choreographer.postFrameCallback(this.frameCallbackImpl);
    }

    //don't actually do anything, wait for the vsync
    @Override
    public final void run() { }

    @Override
    public final void pause() {
        this.choreographer.postFrameCallback(this.frameCallbackImpl);
    }

    @Override
    public final void clear() {
        this.frameRequested = true;
    }
}
