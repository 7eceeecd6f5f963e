// Stands in for the maker's socket settings of HTTP clients: connect and read timeouts.
package com.facebook.http.config;

public class SocketConfig {
  private final int connectTimeoutMs;
  private final int readTimeoutMs;

  public SocketConfig() {
    this(15000, 15000);
  }

  public SocketConfig(int connectTimeoutMs, int readTimeoutMs) {
    this.connectTimeoutMs = connectTimeoutMs;
    this.readTimeoutMs = readTimeoutMs;
  }

  public int getConnectTimeoutMs() {
    return connectTimeoutMs;
  }

  public int getReadTimeoutMs() {
    return readTimeoutMs;
  }
}
