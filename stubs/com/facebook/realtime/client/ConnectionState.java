// Stand-in for the realtime MQTT client (com.facebook.realtime.client): the states of the
// connection.
package com.facebook.realtime.client;

public enum ConnectionState {
  DISCONNECTED,
  CONNECTING,
  CONNECTED
}
