// Stand-in for the shared FBNS identity of the maker's realtime (rti) MQTT library: the id and
// secret that apps of one maker share, with the time they were issued.
package com.facebook.rti.mqtt.credentials;

public final class SharedIdentity {

  public final String id;
  public final String secret;
  public final long timestamp;

  public SharedIdentity(String id, String secret, long timestamp) {
    this.id = id;
    this.secret = secret;
    this.timestamp = timestamp;
  }
}
