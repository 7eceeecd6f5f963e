/*
 * Holds the two mobile config parameter ids that the manager and the MQTT config read as booleans.
 */
package com.facebook.flash.omnistore;

import com.facebook.mobileconfig.MobileConfigParams;

final class OmnistoreConfig {

  public static final long subscribeBfSnapshot = MobileConfigParams.flash_omnistore_config_subscribe_bf_snapshot;
  public static final long isE2eUser = MobileConfigParams.flash_omnistore_config_is_e2e_user;
}
