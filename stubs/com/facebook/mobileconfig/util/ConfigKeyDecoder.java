// Stand-in for the key codec of the maker's mobile-config client. A config id is a long that
// carries the config group (a MobileConfig constant) in its high 32 bits and the key within the
// group in its low 32 bits.
package com.facebook.mobileconfig.util;

public final class ConfigKeyDecoder {

  private ConfigKeyDecoder() {}

  public static int getGroup(long id) {
    return (int) (id >> 32);
  }

  public static int getKey(long id) {
    return (int) id;
  }
}
