// Stand-in for the maker's mobile-config client. No config server is reached here, so every
// parameter reads its default from the app's generated MobileConfigDefaults. This one class
// serves the api, client, core and manager names of the client.
package com.facebook.mobileconfig.core;

import com.facebook.mobileconfig.MobileConfigDefaults;

public class MobileConfig {

  public boolean getBoolean(long param) {
    return MobileConfigDefaults.getBoolDefaults(param);
  }

  public boolean isEnabled(long param) {
    return getBoolean(param);
  }

  public long getLong(long param) {
    return MobileConfigDefaults.getLongDefaults(param);
  }
}
