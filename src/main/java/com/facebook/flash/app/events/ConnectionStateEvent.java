package com.facebook.flash.app.events;

import com.facebook.realtime.client.ConnectionState;

/**
 * Posted sticky on the default EventBus whenever the realtime connection's state changes.
 */
public final class ConnectionStateEvent {

  public final ConnectionState state;

  private ConnectionStateEvent(final ConnectionState state) {
    this.state = state;
  }

  public static ConnectionStateEvent create(final ConnectionState state) {
    return new ConnectionStateEvent(state);
  }
}
