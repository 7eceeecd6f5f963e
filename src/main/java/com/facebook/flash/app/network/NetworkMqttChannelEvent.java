package com.facebook.flash.app.network;

/**
 * Posted on the event bus when the MQTT channel's connection state changes.
 */
public class NetworkMqttChannelEvent {
  public final int state;

  public NetworkMqttChannelEvent(int state) {
    this.state = state;
  }
}
