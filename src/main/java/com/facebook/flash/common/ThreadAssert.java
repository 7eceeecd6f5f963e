package com.facebook.flash.common;

import android.os.Looper;

/**
 * Checks which thread a call runs on; a call on the wrong thread throws IllegalStateException.
 */
public final class ThreadAssert {

  private ThreadAssert() {}

  public static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  public static void assertMainThread() {
    if (!isMainThread()) {
      throw new IllegalStateException("Must be called on the main thread");
    }
  }

  /** Same as assertMainThread. */
  public static void check() {
    assertMainThread();
  }

  public static void assertBackgroundThread() {
    if (isMainThread()) {
      throw new IllegalStateException("Must not be called on the main thread");
    }
  }
}
