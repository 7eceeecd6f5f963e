/*
 * Tracks the realtime connection state, publishes each change as a sticky EventBus event, and
 * tells the MQTT bridge once for each new connection id. It shares the manager's omnistore and
 * mqtt fields, and it does nothing to the bridge until omnistore exists.
 */
package com.facebook.flash.omnistore;

import com.facebook.flash.app.events.ConnectionStateEvent;
import com.facebook.realtime.client.ConnectionInfo;
import com.facebook.realtime.client.ConnectionState;
import com.facebook.realtime.client.ConnectionStateObserver;

import org.greenrobot.eventbus.EventBus;

final class ConnectionStateListener implements ConnectionStateObserver {
    final OmnistoreManager manager;
    private ConnectionState state = ConnectionState.DISCONNECTED;
    private long connectionId = -1;
    /**
     * Both ids start at -1, so before any connection they are equal and resubscribeIfConnected
     * does nothing.
     */
    private long lastSubscribedId = -1;

    private ConnectionStateListener(OmnistoreManager manager) {
      this.manager = manager;
    }

    ConnectionStateListener(OmnistoreManager manager, byte ignored) {
      this(manager);
    }

    @Override
    public final void onConnectionStateChanged(ConnectionInfo state) {
      ConnectionState oldState = this.state;
      this.state = state.getState();

      // Only the transition into CONNECTED records a new id; repeated CONNECTED reports keep the
      // old one.
      if ((oldState != ConnectionState.CONNECTED) && (this.state == ConnectionState.CONNECTED)) {
        connectionId = state.getConnectionId();

        // When omnistore is still null this is skipped, and the manager calls
        // resubscribeIfConnected itself once setup finishes.
        if (manager.omnistore != null) {
          resubscribeIfConnected();
        }
      }

      notifyStateListeners();
    }

    private void notifyStateListeners() {
      if (state != null) {
        // A sticky post keeps the latest state, so a subscriber that registers later still
        // receives it.
        EventBus.getDefault().postSticky(ConnectionStateEvent.create(state));
      }
    }

    public final synchronized void resubscribeIfConnected() {
      if ((this.state == ConnectionState.CONNECTED) &&
          (lastSubscribedId != connectionId) &&
          (manager.omnistore != null)) {
        // Recording the id means a second call for the same connection does nothing. For example,
        // connection 7 triggers one notice, and a reconnect as 8 triggers another.
        lastSubscribedId = connectionId;
        manager.mqtt.newConnectionEstablished();
      }
    }
  }
