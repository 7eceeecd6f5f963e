// Stand-in for the realtime MQTT client (com.facebook.realtime.client): receives the messages of
// the subscribed topics.
package com.facebook.realtime.client;

public interface MessageListener {
  void onMessage(Message message);
}
