package com.facebook.flash.common;

/**
 * App-wide switches.
 */
public final class FlashCommonUtil {

  private FlashCommonUtil() {}

  /**
   * Update prompts are off in debug builds, which are installed by hand rather than from the
   * store.
   */
  public static boolean isDisabled() {
    return BuildInfo.isInternal();
  }
}
