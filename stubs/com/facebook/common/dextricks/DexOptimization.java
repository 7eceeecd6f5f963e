// Stand-in for the maker's dex optimization service (common.dextricks), which compiles dex files
// in the background and can be paused while an activity starts. There is no dex to optimize on
// the JVM: the stand-in keeps the time until which optimization is paused.
package com.facebook.common.dextricks;

import android.content.Context;
import android.os.SystemClock;

public final class DexOptimization {

  private DexOptimization() {}

  public static final class Client {

    private static long pausedUntilMs;

    private Client() {}

    public static synchronized void pauseOptimization(Context context, long durationMs) {
      pausedUntilMs = Math.max(pausedUntilMs, SystemClock.uptimeMillis() + durationMs);
    }
  }
}
