/*
 * Receives messages from the realtime client and passes only Omnistore sync payloads to the
 * manager's MQTT bridge.
 */
package com.facebook.flash.omnistore;

import com.facebook.realtime.client.Message;
import com.facebook.realtime.client.MessageListener;

final class SyncMessageHandler implements MessageListener {
    final OmnistoreManager manager;

    private SyncMessageHandler(OmnistoreManager manager) {
      this.manager = manager;
    }

    SyncMessageHandler(OmnistoreManager manager, byte ignored) {
      this(manager);
    }

    @Override
    public final void onMessage(Message message) {
      String tag = OmnistoreManager.TAG;
      // Messages on the other subscribed topics fall through here and are dropped.
      if (message.getTopic().equals("/t_omnistore_sync")) {
        manager.mqtt.handleOmnistoreSyncMessage(message.getPayload());
      }
    }
  }
