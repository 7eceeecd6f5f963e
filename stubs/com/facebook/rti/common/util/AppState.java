// Stand-in for the process-wide switches of the maker's realtime (rti) common library.
package com.facebook.rti.common.util;

public final class AppState {

  private static volatile boolean loggingDisabled;

  private AppState() {}

  public static boolean isLoggingDisabled() {
    return loggingDisabled;
  }

  public static void setLoggingDisabled(boolean disabled) {
    loggingDisabled = disabled;
  }
}
