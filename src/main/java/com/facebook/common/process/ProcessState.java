package com.facebook.common.process;

/**
 * Whether this process can load all of the app's classes by itself. A VM of version 2 or later
 * (ART) loads every dex file of the package; an older one (Dalvik) only the first, so the shell
 * installs the others before anything else runs.
 */
public final class ProcessState {

  private ProcessState() {
  }

  public static boolean isReady() {
    final String version = System.getProperty("java.vm.version");
    if (version == null) {
      return false;
    }
    int end = 0;
    while (end < version.length() && Character.isDigit(version.charAt(end))) {
      end++;
    }
    return end > 0 && Integer.parseInt(version.substring(0, end)) >= 2;
  }
}
