// Stand-in for the realtime MQTT client (com.facebook.realtime.client): where and how the client
// connects. Apps override the parts they need.
package com.facebook.realtime.client;

import com.facebook.rti.common.analytics.EventLogger;

public class ClientConfig {
  public static final String DEFAULT_HOST_NAME = "mqtt.service.example";

  /** Receives the client's connection events; null logs nothing. */
  public EventLogger getEventLogger() {
    return null;
  }

  /**
   * JSON with host overrides ("host_name_v6", "analytics_endpoint"), or null for none.
   */
  public String getHostConfig() {
    return null;
  }

  public String getTier() {
    return "default";
  }

  public String getHostName() {
    return DEFAULT_HOST_NAME;
  }
}
