package com.facebook.flash.service.notification;

/**
 * The push channel a token belongs to; its name is sent with the token as push_token_type.
 */
public enum PushProvider {
  /** The maker's own push service, used by beta builds. */
  FBNS,
  /** Google Cloud Messaging, used by the other builds. */
  GCM
}
