// Stand-in for the realtime MQTT client (com.facebook.realtime.client): a message received on a
// subscribed topic.
package com.facebook.realtime.client;

public final class Message {
  private final String topic;
  private final byte[] payload;

  public Message(String topic, byte[] payload) {
    this.topic = topic;
    this.payload = payload;
  }

  public String getTopic() {
    return topic;
  }

  public byte[] getPayload() {
    return payload;
  }
}
