// Stand-in for the shared-preferences access of the maker's realtime (rti) common library.
package com.facebook.rti.common.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefs {

  public static final String DEFAULT_PREFS = "rti.mqtt.shared_prefs";

  private SharedPrefs() {}

  public static SharedPreferences getSharedPreferences(Context context, String name) {
    return context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }
}
