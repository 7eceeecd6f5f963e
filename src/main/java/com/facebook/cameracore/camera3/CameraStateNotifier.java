/*
 * Checks the callback and the handler, then posts the state notification to the handler, so the
 * callback runs later on that handler's thread rather than inside the caller.
 */
package com.facebook.cameracore.camera3;

import android.os.Handler;

/**
 * Utility class to post camera state callbacks on a handler.
 */
public final class CameraStateNotifier {

  public CameraStateNotifier() {
  }

  /**
   * Throws IllegalArgumentException for a null callback or handler before anything is posted.
   */
  public static void notifyOpened(final CameraStateCallback stateCallback,
                                  final Handler handler) {
    if (stateCallback == null) {
      throw new IllegalArgumentException("stateCallback cannot be null");
    }
    if (handler == null) {
      throw new IllegalArgumentException("handler cannot be null");
    }

    handler.post(new Runnable() {
      @Override
      public void run() {
        stateCallback.onOpened();
      }
    });
  }

  /**
   * Same checks as notifyOpened; the throwable is passed along as is, without a null check.
   */
  public static void notifyError(final CameraStateCallback stateCallback,
                                 final Handler handler,
                                 final Throwable throwable) {
    if (stateCallback == null) {
      throw new IllegalArgumentException("stateCallback cannot be null");
    }
    if (handler == null) {
      throw new IllegalArgumentException("handler cannot be null");
    }

    handler.post(new Runnable() {
      @Override
      public void run() {
        stateCallback.onError(throwable);
      }
    });
  }
}
