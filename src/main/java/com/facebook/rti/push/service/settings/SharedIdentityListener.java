package com.facebook.rti.push.service.settings;

import com.facebook.rti.mqtt.credentials.SharedIdentity;

/**
 * Receives the identities that SharedIdentityStore publishes.
 */
public interface SharedIdentityListener {

  void accept(SharedIdentity identity);
}
