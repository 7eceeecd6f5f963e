/*
 * Stores a debug-toast on/off flag in the default SharedPreferences under a key built from the
 * flog preference key. A static copy of the flag is loaded when the class initializes and is read
 * back again after every write.
 */
package com.facebook.flash.common;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.facebook.base.app.AppContext;

public final class DebugToastSettings {

  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  private static final PrefKey flogSetting = (PrefKey) KeyRegistry.root.extend("flog");
  private static final PrefKey showDebugToastSetting
    = (PrefKey) flogSetting.extend("show_debug_toast");
  private static boolean debugToastEnabled;

  static {
    // This runs when the class is first touched, so AppContext.get() must already return a context
    // by then.
    debugToastEnabled = isDebugToastEnabled();
  }

  public static boolean isDebugToastEnabled() {
    return PreferenceManager.getDefaultSharedPreferences(
        AppContext.get()).getBoolean(showDebugToastSetting
        .getKey(), false);
  }

  public static boolean setDebugToastEnabled(final boolean value) {
    final boolean result = 
        PreferenceManager.getDefaultSharedPreferences(
        AppContext.get()).edit().putBoolean(
        showDebugToastSetting.getKey(), value).commit();
    // Re-reading instead of assigning value keeps the cached flag equal to what storage holds,
    // even when commit returned false.
    debugToastEnabled = isDebugToastEnabled();
    return result;
  }


}
