/*
 * Reads a shared identity from the default shared preferences and forwards identities to a
 * listener. publish hands the value straight to the sink, while getSharedIdentity builds a new
 * SharedIdentity on each call from three stored entries.
 */
package com.facebook.rti.push.service.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.rti.common.sharedprefs.SharedPrefs;
import com.facebook.rti.mqtt.credentials.SharedIdentity;

public class SharedIdentityStore {
  private static final String TAG = SharedIdentityStore.class.getSimpleName();
  private final Context context;
  private final SharedIdentityListener sink;

  public SharedIdentityStore(Context context, SharedIdentityListener sink) {
    this.context = context;
    this.sink = sink;
  }

  public final void publish(SharedIdentity value) {
    sink.accept(value);
  }

  public final SharedIdentity getSharedIdentity() {
    // Missing entries fall back to empty strings and a Long.MAX_VALUE timestamp.
    SharedPreferences prefs = SharedPrefs.getSharedPreferences(context, SharedPrefs.DEFAULT_PREFS);
    return new SharedIdentity(
      prefs.getString("fbns_shared_id", ""),
      prefs.getString("fbns_shared_secret", ""),
      prefs.getLong("fbns_shared_timestamp", Long.MAX_VALUE));
  }
}
