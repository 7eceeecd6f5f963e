// Stand-in for the maker's native library loader (SoLoader). No native libraries ship with this
// build: the stand-in records which libraries were asked for and loads none.
package com.facebook.soloader;

import java.util.HashSet;
import java.util.Set;

public final class SoLoader {

  private static final Set<String> requested = new HashSet<String>();

  private SoLoader() {}

  /**
   * Returns true the first time a library is asked for, false after.
   */
  public static synchronized boolean loadLibrary(String shortName) {
    return requested.add(shortName);
  }
}
