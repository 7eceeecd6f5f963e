// Stand-in for the Omnistore sync library (com.facebook.omnistore): the link between the store
// and the MQTT connection that carries its frames. The MQTT side sends with send(), and reports
// incoming frames and new connections to the store.
package com.facebook.omnistore;

public abstract class MqttProtocolProvider {
  interface Receiver {
    void onConnectionEstablished();

    void onMessage(byte[] payload);
  }

  private volatile Receiver receiver;

  void setReceiver(Receiver receiver) {
    this.receiver = receiver;
  }

  /** Hands one frame to the connection; it is lost when there is no connection. */
  public abstract void send(byte[] payload);

  public final void onConnectionEstablished() {
    Receiver current = receiver;
    if (current != null) {
      current.onConnectionEstablished();
    }
  }

  public final void onMessage(byte[] payload) {
    Receiver current = receiver;
    if (current != null) {
      current.onMessage(payload);
    }
  }
}
