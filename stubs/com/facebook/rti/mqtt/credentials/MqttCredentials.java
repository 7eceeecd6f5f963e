// Stand-in for the RTI MQTT library (com.facebook.rti.mqtt.credentials): the user id and auth
// token a client connects with.
package com.facebook.rti.mqtt.credentials;

public final class MqttCredentials {
  private final String userId;
  private final String password;

  private MqttCredentials(String userId, String password) {
    this.userId = userId;
    this.password = password;
  }

  public static MqttCredentials create(String userId, String password) {
    return new MqttCredentials(userId, password);
  }

  public String getUserId() {
    return userId;
  }

  public String getPassword() {
    return password;
  }
}
