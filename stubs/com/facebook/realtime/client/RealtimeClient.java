// Stand-in for the realtime MQTT client (com.facebook.realtime.client). It connects to the
// in-process RealtimeBroker with the user's credentials, reports each state change to the
// ConnectionStateObserver, publishes and receives messages on the configured topics, reports the
// bytes moved to the TrafficListener and logs connection events to the config's EventLogger.
// What it receives is handed to the listeners on the client's own delivery thread, in order, as a
// real MQTT client does: never on the thread that connected or published.
package com.facebook.realtime.client;

import com.facebook.rti.common.analytics.AnalyticsEvent;
import com.facebook.rti.common.analytics.EventLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RealtimeClient {
  private static long connectionCounter;

  private final ClientConfig config;
  private final ConnectionManager connectionManager = new ConnectionManager();
  private final ExecutorService delivery = Executors.newSingleThreadExecutor(new ThreadFactory() {
    @Override
    public Thread newThread(Runnable r) {
      Thread thread = new Thread(r, "realtime-delivery");
      thread.setDaemon(true);
      return thread;
    }
  });
  private ClientParams params;
  private RealtimeBroker.Session session;

  RealtimeClient(ClientConfig config) {
    this.config = config;
  }

  public synchronized void configure(ClientParams params) {
    this.params = params;
  }

  public ConnectionManager getConnectionManager() {
    return connectionManager;
  }

  /** Connects, unless already connected. Without a configure call first it throws. */
  public void activate() {
    RealtimeBroker.Session newSession;
    synchronized (this) {
      if (params == null) {
        throw new IllegalStateException("configure() must be called before activate()");
      }
      if (session != null) {
        return;
      }
      changeState(ConnectionState.CONNECTING, -1);
      newSession = RealtimeBroker.get().connect(this, params.credentials, params.clientId,
          params.topics);
      session = newSession;
    }
    if (newSession == null) {
      log("mqtt_connect_failed", null);
      report(changeState(ConnectionState.DISCONNECTED, -1));
      return;
    }
    log("mqtt_connected", newSession);
    report(changeState(ConnectionState.CONNECTED, nextConnectionId()));
  }

  public void deactivate() {
    RealtimeBroker.Session old;
    synchronized (this) {
      old = session;
      session = null;
    }
    if (old == null) {
      return;
    }
    RealtimeBroker.get().disconnect(old);
    log("mqtt_disconnected", old);
    report(changeState(ConnectionState.DISCONNECTED, -1));
  }

  /** False when not connected; the message is then dropped. */
  public boolean publish(String topic, byte[] payload, DeliveryMode mode) {
    RealtimeBroker.Session current;
    synchronized (this) {
      current = session;
    }
    if (current == null) {
      return false;
    }
    traffic(topic.length() + payload.length, true);
    return RealtimeBroker.get().publish(current, topic, payload);
  }

  /** Queues a message received on the session for the delivery thread. */
  void onIncoming(RealtimeBroker.Session from, final String topic, final byte[] payload) {
    synchronized (this) {
      if (from != session) {
        return;
      }
    }
    delivery.execute(new Runnable() {
      @Override
      public void run() {
        traffic(topic.length() + payload.length, false);
        MessageListener listener = params.messageListener;
        if (listener != null) {
          listener.onMessage(new Message(topic, payload));
        }
      }
    });
  }

  private static synchronized long nextConnectionId() {
    return ++connectionCounter;
  }

  private ConnectionInfo changeState(ConnectionState state, long connectionId) {
    ConnectionInfo info = new ConnectionInfo(state, connectionId, System.currentTimeMillis());
    connectionManager.set(info);
    return info;
  }

  private void report(ConnectionInfo info) {
    ConnectionStateObserver observer = params.connectionStateObserver;
    if (observer != null) {
      observer.onConnectionStateChanged(info);
    }
  }

  private void traffic(long bytes, boolean outgoing) {
    TrafficListener listener = params.trafficListener;
    if (listener != null) {
      listener.onSyncStateChanged(bytes, outgoing);
    }
  }

  /** The host the config names: the "host_name_v6" override when given, else its host name. */
  String getHost() {
    String hostConfig = config.getHostConfig();
    if (hostConfig != null) {
      try {
        String override = new JSONObject(hostConfig).optString("host_name_v6", null);
        if (override != null) {
          return override;
        }
      } catch (JSONException e) {
        // a malformed override is ignored
      }
    }
    return config.getHostName();
  }

  private void log(String name, RealtimeBroker.Session session) {
    EventLogger logger = config.getEventLogger();
    if (logger == null) {
      return;
    }
    Map<String, String> extras = new HashMap<String, String>();
    extras.put("host", getHost());
    extras.put("tier", config.getTier());
    extras.put("client_type", params.clientType == null ? "" : params.clientType);
    if (session != null) {
      extras.put("client_id", session.getClientId() == null ? "" : session.getClientId());
    }
    logger.log(new AnalyticsEvent(name, "mqtt").putAllExtras(extras));
  }
}
