package com.facebook.flash.common;

import android.app.ActivityManager;

/**
 * True while the app runs under a test harness, where screens add controls for the tests.
 */
public final class TestMode {

  private TestMode() {}

  public static boolean isEnabled() {
    return ActivityManager.isRunningInTestHarness();
  }
}
