package com.facebook.inject;

/**
 * Collection of static booleans for easy querying for whether a flag is enabled.
 */
public final class DebugFlags {
  /**
   * It is set in a static block, so it is not a compile-time constant and reads are not inlined.
   */
  public static final boolean debug;

  static {
    debug = false;
  }
}
