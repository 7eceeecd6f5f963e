/*
 * Hands back the AbTestDefaults key-to-value map unchanged as the settings defaults.
 */
package com.facebook.flash.app.settings.internal.defaults;

import java.util.Map;

public final class SettingsDefaults {

  public static Map<String, Object> loadDefaults() {
    return com.facebook.abtest.defaults.AbTestDefaults.getDefaults();
  }

}
