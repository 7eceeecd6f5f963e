// Stand-in for the realtime MQTT client (com.facebook.realtime.client): what a client is set up
// with before it is activated.
package com.facebook.realtime.client;

import android.app.Application;

import com.facebook.rti.mqtt.credentials.MqttCredentials;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClientParams {
  final Application application;
  final String appId;
  final MqttCredentials credentials;
  final String clientId;
  final String userAgent;
  final String clientType;
  final List<String> topics;
  final MessageListener messageListener;
  final TrafficListener trafficListener;
  final ConnectionStateObserver connectionStateObserver;

  private ClientParams(Builder b) {
    this.application = b.application;
    this.appId = b.appId;
    this.credentials = b.credentials;
    this.clientId = b.clientId;
    this.userAgent = b.userAgent;
    this.clientType = b.clientType;
    this.topics = Collections.unmodifiableList(new ArrayList<String>(b.topics));
    this.messageListener = b.messageListener;
    this.trafficListener = b.trafficListener;
    this.connectionStateObserver = b.connectionStateObserver;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    private Application application;
    private String appId;
    private MqttCredentials credentials;
    private String clientId;
    private String userAgent;
    private String clientType;
    private List<String> topics = new ArrayList<String>();
    private MessageListener messageListener;
    private TrafficListener trafficListener;
    private ConnectionStateObserver connectionStateObserver;

    public Builder setApplication(Application application) {
      this.application = application;
      return this;
    }

    public Builder setAppId(String appId) {
      this.appId = appId;
      return this;
    }

    public Builder setCredentials(MqttCredentials credentials) {
      this.credentials = credentials;
      return this;
    }

    public Builder setClientId(String clientId) {
      this.clientId = clientId;
      return this;
    }

    public Builder setUserAgent(String userAgent) {
      this.userAgent = userAgent;
      return this;
    }

    public Builder setClientType(String clientType) {
      this.clientType = clientType;
      return this;
    }

    public Builder setTopics(List<String> topics) {
      this.topics = topics == null ? new ArrayList<String>() : topics;
      return this;
    }

    public Builder setMessageListener(MessageListener listener) {
      this.messageListener = listener;
      return this;
    }

    public Builder setTrafficListener(TrafficListener listener) {
      this.trafficListener = listener;
      return this;
    }

    public Builder setConnectionStateObserver(ConnectionStateObserver observer) {
      this.connectionStateObserver = observer;
      return this;
    }

    public ClientParams build() {
      if (credentials == null) {
        throw new IllegalStateException("credentials are required");
      }
      return new ClientParams(this);
    }
  }
}
