// Stand-in for the instance id of Google Play services (play-services-iid, which Maven Central
// does not serve). No Google server is reached: a token is made once per sender and scope and
// kept in the app's preferences, so the same token comes back until the app data is cleared.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

  private static InstanceID instance;

  private final SharedPreferences prefs;

  private InstanceID(Context context) {
    this.prefs = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
  }

  public static synchronized InstanceID getInstance(Context context) {
    if (instance == null) {
      instance = new InstanceID(context.getApplicationContext() != null
          ? context.getApplicationContext() : context);
    }
    return instance;
  }

  public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
    if (authorizedEntity == null || authorizedEntity.isEmpty()) {
      throw new IOException("INVALID_SENDER");
    }
    String key = authorizedEntity + "|" + scope;
    String token = prefs.getString(key, null);
    if (token == null) {
      token = UUID.randomUUID().toString().replace("-", "");
      prefs.edit().putString(key, token).apply();
    }
    return token;
  }
}
