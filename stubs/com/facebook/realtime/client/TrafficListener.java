// Stand-in for the realtime MQTT client (com.facebook.realtime.client): told of the bytes each
// publish sends (outgoing true) and each received message brings (outgoing false).
package com.facebook.realtime.client;

public interface TrafficListener {
  void onSyncStateChanged(long bytes, boolean outgoing);
}
