package com.facebook.common.build;

/**
 * The kind of build this is. This build is a release build: neither a debug nor an internal
 * (employee) build, so debug-only asset folders and internal mirrors are not used.
 */
public final class BuildConstants {

  private static final boolean DEBUG = false;
  private static final boolean INTERNAL = false;

  private BuildConstants() {}

  public static boolean isDebugBuild() {
    return DEBUG;
  }

  public static boolean isInternalBuild() {
    return INTERNAL;
  }
}
