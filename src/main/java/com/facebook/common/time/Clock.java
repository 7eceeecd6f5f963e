package com.facebook.common.time;

/**
 * Source of the current wall-clock time, in milliseconds.
 */
public interface Clock {

  long now();
}
