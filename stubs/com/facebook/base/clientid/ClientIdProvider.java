// Stand-in for the maker's client id helper: one random id per installation, made on first use
// and kept in the app's preferences.
package com.facebook.base.clientid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class ClientIdProvider {

  private ClientIdProvider() {}

  public static synchronized String getClientId(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("client_id", Context.MODE_PRIVATE);
    String id = prefs.getString("client_id", null);
    if (id == null) {
      id = UUID.randomUUID().toString();
      prefs.edit().putString("client_id", id).apply();
    }
    return id;
  }
}
