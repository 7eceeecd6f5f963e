// Stand-in for the Rebound spring library (com.facebook.rebound), which is the maker's own code:
// a damped harmonic spring moving its current value towards the end value. Each frame (16 ms on
// the main looper) integrates x'' = -tension * (x - end) - friction * x' and reports the new value
// to the listeners, until the spring comes to rest.
package com.facebook.rebound;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

public class Spring {
  private static final long FRAME_MS = 16;
  private static final double REST_DISPLACEMENT = 0.005;
  private static final double REST_SPEED = 0.005;
  private static final double MAX_STEP_SECONDS = 0.064;
  private static final double SOLVER_STEP_SECONDS = 0.001;

  // Origami tension 40 and friction 7, in the units of the integration below.
  private double tension = 230.2;
  private double friction = 22;

  private double currentValue;
  private double endValue;
  private double velocity;
  private boolean running;
  private long lastFrameTime;

  private final CopyOnWriteArrayList<SpringListener> listeners =
      new CopyOnWriteArrayList<SpringListener>();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable frame = new Runnable() {
    @Override
    public void run() {
      step();
    }
  };

  public Spring setSpringConfig(final double tension, final double friction) {
    this.tension = tension;
    this.friction = friction;
    return this;
  }

  public Spring addListener(final SpringListener listener) {
    listeners.add(listener);
    return this;
  }

  public Spring removeListener(final SpringListener listener) {
    listeners.remove(listener);
    return this;
  }

  public double getCurrentValue() {
    return currentValue;
  }

  public double getEndValue() {
    return endValue;
  }

  public double getVelocity() {
    return velocity;
  }

  /**
   * Jumps to the value at rest, without animating.
   */
  public Spring setCurrentValue(final double value) {
    currentValue = value;
    endValue = value;
    velocity = 0;
    stop();
    for (final SpringListener listener : listeners) {
      listener.onSpringUpdate(this);
    }
    return this;
  }

  public Spring setEndValue(final double value) {
    if (value == endValue && isAtRest()) {
      return this;
    }
    endValue = value;
    for (final SpringListener listener : listeners) {
      listener.onSpringEndStateChange(this);
    }
    start();
    return this;
  }

  public boolean isAtRest() {
    return Math.abs(velocity) <= REST_SPEED
        && Math.abs(endValue - currentValue) <= REST_DISPLACEMENT;
  }

  private void start() {
    if (!running) {
      running = true;
      lastFrameTime = SystemClock.uptimeMillis();
      for (final SpringListener listener : listeners) {
        listener.onSpringActivate(this);
      }
      handler.postDelayed(frame, FRAME_MS);
    }
  }

  private void stop() {
    running = false;
    handler.removeCallbacks(frame);
  }

  final void step() {
    final long now = SystemClock.uptimeMillis();
    double elapsed = Math.min(MAX_STEP_SECONDS, Math.max(0, (now - lastFrameTime) / 1000.0));
    if (elapsed == 0) {
      elapsed = FRAME_MS / 1000.0;
    }
    lastFrameTime = now;
    // Small fixed steps keep the explicit integration stable for stiff springs.
    while (elapsed > 0) {
      final double dt = Math.min(SOLVER_STEP_SECONDS, elapsed);
      final double acceleration = -tension * (currentValue - endValue) - friction * velocity;
      velocity += acceleration * dt;
      currentValue += velocity * dt;
      elapsed -= dt;
    }
    final boolean atRest = isAtRest();
    if (atRest) {
      currentValue = endValue;
      velocity = 0;
    }
    for (final SpringListener listener : listeners) {
      listener.onSpringUpdate(this);
    }
    if (atRest) {
      running = false;
      for (final SpringListener listener : listeners) {
        listener.onSpringAtRest(this);
      }
    } else {
      handler.postDelayed(frame, FRAME_MS);
    }
  }
}
