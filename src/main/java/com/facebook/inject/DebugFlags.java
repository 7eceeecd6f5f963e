package com.facebook.inject;

/**
 * Collection of static booleans for easy querying for whether a flag is enabled.
 */
public final class DebugFlags {
  /**
   * It is set in a static block, so it is not a compile-time constant and reads are not inlined.
   */
  public static final boolean debug;

  /**
   * Other names under which callers read the same switch; each has the value of debug.
   */
  public static final boolean IS_DEBUG;
  public static final boolean USE_INJECTOR;
  public static final boolean useDynamicBindings;
  public static final boolean useRuntimeInjection;

  static {
    debug = false;
    IS_DEBUG = debug;
    USE_INJECTOR = debug;
    useDynamicBindings = debug;
    useRuntimeInjection = debug;
  }
}
