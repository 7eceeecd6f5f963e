// Stand-in for the maker's spring animation library (Rebound): a damped spring moving its
// current value towards its end value, quickly and with a light bounce; listeners hear each step.
package com.facebook.rebound;

import java.util.concurrent.CopyOnWriteArrayList;

public final class Spring {

  private static final double TENSION = 230;
  private static final double FRICTION = 22;
  private static final double REST = 0.005;

  private final SpringSystem system;
  private final CopyOnWriteArrayList<SpringListener> listeners =
      new CopyOnWriteArrayList<SpringListener>();
  private double current;
  private double end;
  private double velocity;

  Spring(SpringSystem system) {
    this.system = system;
  }

  /** Jumps to the value and rests there. */
  public Spring setCurrentValue(double value) {
    current = value;
    end = value;
    velocity = 0;
    for (SpringListener listener : listeners) {
      listener.onSpringUpdate(this);
    }
    return this;
  }

  public double getCurrentValue() {
    return current;
  }

  public Spring setEndValue(double value) {
    if (value != end || !isAtRest()) {
      end = value;
      system.activate(this);
    }
    return this;
  }

  public Spring addListener(SpringListener listener) {
    listeners.add(listener);
    return this;
  }

  public Spring removeListener(SpringListener listener) {
    listeners.remove(listener);
    return this;
  }

  private boolean isAtRest() {
    return Math.abs(velocity) < REST && Math.abs(end - current) < REST;
  }

  /** Advances by the given time; returns true once at rest. */
  boolean step(double seconds) {
    double remaining = seconds;
    while (remaining > 0) {
      double dt = Math.min(remaining, 0.001);
      double acceleration = TENSION * (end - current) - FRICTION * velocity;
      velocity += acceleration * dt;
      current += velocity * dt;
      remaining -= dt;
    }
    boolean rest = isAtRest();
    if (rest) {
      current = end;
      velocity = 0;
    }
    for (SpringListener listener : listeners) {
      listener.onSpringUpdate(this);
      if (rest) {
        listener.onSpringAtRest(this);
      }
    }
    return rest;
  }
}
