/*
 * Returns one of two fixed crash-log addresses, chosen on each call by whether BuildConstants
 * reports an internal build.
 */
package com.facebook.flash.app.config;

public final class CrashLogUrls {
  public static String getCrashLogsUrl() {
    if (com.facebook.common.build.BuildConstants.isInternalBuild()) {
      return "https://www.mirror.example/mobile/flash_android_crash_logs/";
    } else {
      return "https://www.site.example/mobile/flash_android_crash_logs/";
    }
  }
}
