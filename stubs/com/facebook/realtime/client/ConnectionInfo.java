// Stand-in for the realtime MQTT client (com.facebook.realtime.client): a snapshot of the
// connection, with the id of the current connection (each new connection gets a new one) and the
// time of the last state change.
package com.facebook.realtime.client;

import com.facebook.network.status.DeliveryStatus;

public final class ConnectionInfo implements DeliveryStatus {
  private final ConnectionState state;
  private final long connectionId;
  private final long lastChangeMillis;

  public ConnectionInfo(ConnectionState state, long connectionId, long lastChangeMillis) {
    this.state = state;
    this.connectionId = connectionId;
    this.lastChangeMillis = lastChangeMillis;
  }

  public ConnectionState getState() {
    return state;
  }

  public long getConnectionId() {
    return connectionId;
  }

  @Override
  public boolean isConnected() {
    return state == ConnectionState.CONNECTED;
  }

  @Override
  public long getLastChangeMillis() {
    return lastChangeMillis;
  }

  @Override
  public String toString() {
    return state + "#" + connectionId;
  }
}
