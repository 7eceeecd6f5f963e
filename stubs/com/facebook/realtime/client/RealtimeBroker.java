// Stand-in for the MQTT edge server that the realtime client (com.facebook.realtime.client)
// connects to, run in the same process. Each activated client gets a session for its user; a
// publish goes to the server-side handler registered for its topic (the sync server for
// "/t_omnistore_sync"), or else to the other sessions subscribed to the topic.
package com.facebook.realtime.client;

import com.facebook.rti.mqtt.credentials.MqttCredentials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RealtimeBroker {
  /** Server-side receiver of the publishes on one topic. */
  public interface TopicHandler {
    void onPublish(Session from, String topic, byte[] payload);

    /** The session is gone; the handler drops what it kept for it. */
    void onDisconnect(Session session);
  }

  /** One connected client. */
  public static final class Session {
    private final RealtimeClient client;
    private final String userId;
    private final String clientId;
    private final List<String> topics;
    private volatile boolean open = true;

    Session(RealtimeClient client, String userId, String clientId, List<String> topics) {
      this.client = client;
      this.userId = userId;
      this.clientId = clientId;
      this.topics = topics;
    }

    public String getUserId() {
      return userId;
    }

    public String getClientId() {
      return clientId;
    }

    public boolean isOpen() {
      return open;
    }

    /**
     * Hands a message to the client, which delivers it on its own thread, when it is connected and
     * subscribed to the topic.
     */
    public boolean send(String topic, byte[] payload) {
      if (!open || !topics.contains(topic)) {
        return false;
      }
      client.onIncoming(this, topic, payload);
      return true;
    }
  }

  private static final RealtimeBroker INSTANCE = new RealtimeBroker();

  private final Map<String, TopicHandler> handlers = new HashMap<String, TopicHandler>();
  private final List<Session> sessions = new ArrayList<Session>();

  public static RealtimeBroker get() {
    return INSTANCE;
  }

  public synchronized void registerHandler(String topic, TopicHandler handler) {
    handlers.put(topic, handler);
  }

  /** Null when the credentials name no user. */
  synchronized Session connect(RealtimeClient client, MqttCredentials credentials,
      String clientId, List<String> topics) {
    if (credentials == null || credentials.getUserId() == null
        || credentials.getUserId().isEmpty() || credentials.getPassword() == null) {
      return null;
    }
    Session session = new Session(client, credentials.getUserId(), clientId,
        new ArrayList<String>(topics));
    sessions.add(session);
    return session;
  }

  void disconnect(Session session) {
    List<TopicHandler> toTell;
    synchronized (this) {
      if (!sessions.remove(session)) {
        return;
      }
      session.open = false;
      toTell = new ArrayList<TopicHandler>(handlers.values());
    }
    for (TopicHandler handler : toTell) {
      handler.onDisconnect(session);
    }
  }

  boolean publish(Session from, String topic, byte[] payload) {
    TopicHandler handler;
    List<Session> subscribers = new ArrayList<Session>();
    synchronized (this) {
      if (!from.open) {
        return false;
      }
      handler = handlers.get(topic);
      if (handler == null) {
        for (Session session : sessions) {
          if (session != from) {
            subscribers.add(session);
          }
        }
      }
    }
    if (handler != null) {
      handler.onPublish(from, topic, payload);
      return true;
    }
    for (Session session : subscribers) {
      session.send(topic, payload);
    }
    return true;
  }
}
