// Stand-in for the realtime MQTT client (com.facebook.realtime.client): told of each change of
// the connection state.
package com.facebook.realtime.client;

public interface ConnectionStateObserver {
  void onConnectionStateChanged(ConnectionInfo info);
}
