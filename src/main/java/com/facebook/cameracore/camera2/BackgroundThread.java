package com.facebook.cameracore.camera2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The camera thread of a Camera2Session. Camera callbacks and image readers run on its handler
 * ({@link #getHandler}) and {@link #execute} queues work there. {@link #post} hands results to
 * the main thread, where the session's callers (the lifecycle proxy among them) take them.
 */
final class BackgroundThread {
  private final String name;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private HandlerThread thread;
  private Handler handler;

  BackgroundThread(String name) {
    this.name = name;
  }

  /** Starts the thread; a thread already running is kept. */
  final synchronized void start() {
    if (thread == null) {
      thread = new HandlerThread(name);
      thread.start();
      handler = new Handler(thread.getLooper());
    }
  }

  /** Stops the thread once the work already queued is done. */
  final synchronized void quit() {
    if (thread != null) {
      thread.quitSafely();
      thread = null;
      handler = null;
    }
  }

  /** The camera thread's handler, starting the thread if needed. */
  final synchronized Handler getHandler() {
    start();
    return handler;
  }

  /** Runs the work on the camera thread. */
  final void execute(Runnable work) {
    getHandler().post(work);
  }

  /** Delivers a result on the main thread. */
  final void post(Runnable result) {
    mainHandler.post(result);
  }
}
