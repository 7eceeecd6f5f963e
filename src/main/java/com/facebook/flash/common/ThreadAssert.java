package com.facebook.flash.common;

import android.os.Looper;

import com.facebook.common.build.BuildConstants;

/**
 * Checks which thread a call runs on; in a debug build a call on the wrong thread throws
 * IllegalStateException, and a release build lets it through.
 */
public final class ThreadAssert {

  private ThreadAssert() {}

  public static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  public static void assertMainThread() {
    if (BuildConstants.isDebugBuild() && !isMainThread()) {
      throw new IllegalStateException("Must be called on the main thread");
    }
  }

  /** Same as assertMainThread. */
  public static void check() {
    assertMainThread();
  }

  public static void assertBackgroundThread() {
    if (BuildConstants.isDebugBuild() && isMainThread()) {
      throw new IllegalStateException("Must not be called on the main thread");
    }
  }
}
