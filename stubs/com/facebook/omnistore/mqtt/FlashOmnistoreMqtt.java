// Stand-in for the Omnistore sync library's MQTT glue (com.facebook.omnistore.mqtt): carries the
// store's frames on the "/t_omnistore_sync" topic through the app's Publisher, and hands the
// frames and new connections the app reports back to the store. On first use it puts the
// stand-in sync server on the in-process MQTT broker.
package com.facebook.omnistore.mqtt;

import com.facebook.omnistore.MqttProtocolProvider;
import com.facebook.omnistore.OmnistoreBLogLogger;
import com.facebook.omnistore.server.SyncServer;
import com.facebook.rti.common.topic.TopicEncoder;

public final class FlashOmnistoreMqtt {
  public static final String SYNC_TOPIC = "/t_omnistore_sync";

  /** Sends a payload on an encoded topic; the result is the app's own status code. */
  public interface Publisher {
    int publish(int topicId, byte[] payload);
  }

  static {
    SyncServer.install();
  }

  private final OmnistoreBLogLogger logger;
  private volatile Publisher publisher;
  private final MqttProtocolProvider protocolProvider = new MqttProtocolProvider() {
    @Override
    public void send(byte[] payload) {
      Publisher current = publisher;
      if (current == null) {
        logger.log("no publisher, frame dropped");
        return;
      }
      current.publish(Integer.parseInt(TopicEncoder.encode(SYNC_TOPIC)), payload);
    }
  };

  public FlashOmnistoreMqtt(OmnistoreBLogLogger logger) {
    this.logger = logger;
  }

  public void setPublisher(Publisher publisher) {
    this.publisher = publisher;
  }

  public MqttProtocolProvider getProtocolProvider() {
    return protocolProvider;
  }

  /** A new MQTT connection is up: the store resends what the server has not answered. */
  public void newConnectionEstablished() {
    protocolProvider.onConnectionEstablished();
  }

  public void handleOmnistoreSyncMessage(byte[] payload) {
    protocolProvider.onMessage(payload);
  }
}
