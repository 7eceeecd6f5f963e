/*
 * Adapts the MQTT bridge's publish callback to the realtime client. It turns the numeric topic id
 * into a topic string and sends with acknowledged delivery.
 */
package com.facebook.flash.omnistore;

import com.facebook.debug.log.Logger;
import com.facebook.omnistore.mqtt.FlashOmnistoreMqtt;
import com.facebook.realtime.client.DeliveryMode;
import com.facebook.realtime.client.RealtimeClient;
import com.facebook.rti.common.topic.TopicEncoder;

final class MqttPublisher implements FlashOmnistoreMqtt.Publisher {

    private final RealtimeClient sender;

    public MqttPublisher(RealtimeClient sender) {
      this.sender = sender;
    }

    @Override
    public final int publish(int topicId, byte[] payload) {
      // The id is turned into a decimal string before decoding, so topic 5 is decoded from "5".
      String topic = TopicEncoder.decode(Integer.toString(topicId));

      if (topic == null) {
        Logger.warn(OmnistoreManager.TAG, "Could not decode topic %d. Skipping publish", topicId);
      } else {
        String tag = OmnistoreManager.TAG;
        sender.publish(topic, payload, DeliveryMode.ACKNOWLEDGED_DELIVERY);
      }

      // The result is 0 whether the message was sent or skipped.
      return 0;
    }
  }
