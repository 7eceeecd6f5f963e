package com.facebook.flash.common;

/**
 * Debug builds: the debuggable ones, the same as internal builds.
 */
public final class DebugUtils {

  private DebugUtils() {}

  public static boolean isDebug() {
    return BuildInfo.isInternal();
  }
}
