/*
 * Supplies the wall-clock time through one shared instance, reading System.currentTimeMillis on
 * each now call.
 */
package com.facebook.common.time;

/**
 * The system's wall clock: {@link System#currentTimeMillis()}.
 */
public class SystemClock implements Clock {

  private static final SystemClock INSTANCE = new SystemClock();

  public static SystemClock get() {
    return INSTANCE;
  }

  @Override
  public long now() {
    return System.currentTimeMillis();
  }
}
