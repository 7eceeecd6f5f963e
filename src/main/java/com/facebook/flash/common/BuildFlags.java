package com.facebook.flash.common;

/**
 * Switches fixed by the kind of build.
 */
public final class BuildFlags {

  private BuildFlags() {}

  /**
   * Debug builds start their services without first checking for Google Play services, so they
   * run on devices and emulators without them.
   */
  public static boolean skipPlayServicesCheck() {
    return BuildInfo.isInternal();
  }
}
