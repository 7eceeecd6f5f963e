// Stand-in for the realtime MQTT client (com.facebook.realtime.client): MQTT delivery guarantee
// of a publish.
package com.facebook.realtime.client;

public enum DeliveryMode {
  FIRE_AND_FORGET,
  ACKNOWLEDGED_DELIVERY
}
