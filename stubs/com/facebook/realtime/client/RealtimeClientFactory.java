// Stand-in for the realtime MQTT client (com.facebook.realtime.client): makes clients.
package com.facebook.realtime.client;

public final class RealtimeClientFactory {
  public RealtimeClient create(ClientConfig config) {
    return new RealtimeClient(config);
  }
}
