// Stand-in for the Omnistore sync library (com.facebook.omnistore): the logger the library writes
// its own messages to, here android.util.Log under the tag "Omnistore".
package com.facebook.omnistore;

import android.util.Log;

public class OmnistoreBLogLogger {
  private static final String TAG = "Omnistore";

  public void log(String message) {
    Log.d(TAG, message);
  }

  public void warn(String message, Throwable error) {
    Log.w(TAG, message, error);
  }
}
