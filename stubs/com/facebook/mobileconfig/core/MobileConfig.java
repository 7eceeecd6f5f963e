// Stand-in for the maker's mobile-config client. No config server is reached here, so every
// parameter reads its default from the app's generated MobileConfigDefaults. This one class
// serves the api, client, core and manager names of the client.
package com.facebook.mobileconfig.core;

import com.facebook.mobileconfig.MobileConfigDefaults;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MobileConfig {

  /** Values as the config server would have sent them; they win over the defaults. */
  private static final Map<Long, Boolean> serverBooleans = new ConcurrentHashMap<Long, Boolean>();

  /** Stores a boolean the way a config fetch would; a run that needs a flag on sets it here. */
  public static void setServerValue(long param, boolean value) {
    serverBooleans.put(param, value);
  }

  public boolean getBoolean(long param) {
    Boolean value = serverBooleans.get(param);
    return value != null ? value : MobileConfigDefaults.getBoolDefaults(param);
  }

  public boolean isEnabled(long param) {
    return getBoolean(param);
  }

  public long getLong(long param) {
    return MobileConfigDefaults.getLongDefaults(param);
  }
}
