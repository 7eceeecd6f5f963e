// Stand-in for the maker's spring animation library (Rebound): steps its springs on the main looper, one
// frame every 16 ms, while any of them is moving.
package com.facebook.rebound;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps the active springs from a main-looper Handler post every 16 ms in this stub, unlike
 * Rebound, which times its frames with Choreographer callbacks on Android.
 */
public final class SpringSystem {

  private static final long FRAME_MS = 16;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final List<Spring> active = new ArrayList<Spring>();
  private long lastFrameMs;
  private boolean running;

  private final Runnable frame = new Runnable() {
    @Override
    public void run() {
      long now = SystemClock.uptimeMillis();
      double seconds = Math.min(now - lastFrameMs, 64) / 1000.0;
      lastFrameMs = now;
      for (Spring spring : new ArrayList<Spring>(active)) {
        if (spring.step(seconds)) {
          active.remove(spring);
        }
      }
      if (active.isEmpty()) {
        running = false;
      } else {
        handler.postDelayed(this, FRAME_MS);
      }
    }
  };

  private SpringSystem() {}

  public static SpringSystem create() {
    return new SpringSystem();
  }

  public Spring createSpring() {
    return new Spring(this);
  }

  void activate(Spring spring) {
    if (!active.contains(spring)) {
      active.add(spring);
    }
    if (!running) {
      running = true;
      lastFrameMs = SystemClock.uptimeMillis();
      handler.postDelayed(frame, FRAME_MS);
    }
  }
}
