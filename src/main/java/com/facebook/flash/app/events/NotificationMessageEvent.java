package com.facebook.flash.app.events;

/**
 * A push notification arrived; type 0 asks the realtime client to connect and sync.
 */
public final class NotificationMessageEvent {

  public final int type;

  public NotificationMessageEvent(final int type) {
    this.type = type;
  }
}
