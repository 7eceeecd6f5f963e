package com.facebook.flash;

import com.facebook.omnistore.SyncProtocol;
import com.facebook.omnistore.server.SyncServer;
import com.facebook.realtime.client.ClientConfig;
import com.facebook.realtime.client.ClientParams;
import com.facebook.realtime.client.DeliveryMode;
import com.facebook.realtime.client.RealtimeClient;
import com.facebook.realtime.client.RealtimeClientFactory;
import com.facebook.rti.mqtt.credentials.MqttCredentials;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The phone of a second account in tests with two users: a realtime client signed in as that
 * user on the in-process broker, which sends the sync server what that user's app sends (saves
 * to the user's own collections, stored procedures), while the app under test is the first user.
 */
public final class SyncDevice {
  private final String userId;
  private final RealtimeClient client;
  private int requests;

  public SyncDevice(String userId, String accessToken) {
    this.userId = userId;
    client = new RealtimeClientFactory().create(new ClientConfig());
    client.configure(ClientParams.newBuilder()
        .setCredentials(MqttCredentials.create(userId, accessToken))
        .setClientId("device-" + userId)
        .setTopics(Collections.singletonList(SyncServer.TOPIC))
        .build());
    client.activate();
  }

  /** Saves an object to the user's collection of that name ("flash_contacts" and so on). */
  public void save(String collectionName, String primaryKey, String sortKey, byte[] blob) {
    SyncProtocol.Frame frame = frame(SyncProtocol.SAVE);
    frame.collection = SyncServer.key(collectionName, userId);
    frame.primaryKey = primaryKey;
    frame.sortKey = sortKey;
    frame.blob = blob;
    send(frame);
  }

  /** Deletes an object from the user's collection of that name. */
  public void remove(String collectionName, String primaryKey) {
    SyncProtocol.Frame frame = frame(SyncProtocol.DELETE);
    frame.collection = SyncServer.key(collectionName, userId);
    frame.primaryKey = primaryKey;
    send(frame);
  }

  /** Applies a stored procedure (101 to 109) with its JSON payload. */
  public void apply(int procedure, JSONObject payload) {
    SyncProtocol.Frame frame = frame(SyncProtocol.PROCEDURE);
    frame.procedure = procedure;
    frame.blob = payload.toString().getBytes(StandardCharsets.UTF_8);
    send(frame);
  }

  private SyncProtocol.Frame frame(byte op) {
    SyncProtocol.Frame frame = SyncProtocol.Frame.of(op);
    frame.requestId = "device-" + userId + "/" + (++requests);
    return frame;
  }

  private void send(SyncProtocol.Frame frame) {
    if (!client.publish(SyncServer.TOPIC, SyncProtocol.encode(frame),
        DeliveryMode.ACKNOWLEDGED_DELIVERY)) {
      throw new IllegalStateException("not connected");
    }
  }
}
