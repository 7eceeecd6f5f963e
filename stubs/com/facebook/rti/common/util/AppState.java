// Stand-in for the process-wide switches of the maker's realtime (rti) common library. Nothing in
// this build switches analytics logging off.
package com.facebook.rti.common.util;

public final class AppState {

  private static volatile boolean loggingDisabled;

  private AppState() {}

  public static boolean isLoggingDisabled() {
    return loggingDisabled;
  }
}
