// Stand-in for the realtime MQTT client (com.facebook.realtime.client): holds the state of the
// client's connection.
package com.facebook.realtime.client;

public final class ConnectionManager {
  private volatile ConnectionInfo info =
      new ConnectionInfo(ConnectionState.DISCONNECTED, -1, System.currentTimeMillis());

  public ConnectionInfo getConnectionInfo() {
    return info;
  }

  void set(ConnectionInfo info) {
    this.info = info;
  }
}
