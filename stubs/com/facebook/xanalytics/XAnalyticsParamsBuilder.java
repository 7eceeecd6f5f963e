// Stand-in for the maker's cross-platform analytics core (XAnalytics): builds the start settings.
// withNetwork opens the network section and doneNetwork closes it.
package com.facebook.xanalytics;

import java.util.concurrent.Executor;

public final class XAnalyticsParamsBuilder {

  String appId;
  String accessToken;
  String cacheDir;
  String graphHost;
  boolean defaultConfig;
  boolean network;
  Object tigonServiceHolder;
  Executor executor;
  private boolean inNetwork;

  public XAnalyticsParamsBuilder setAppId(String appId) {
    this.appId = appId;
    return this;
  }

  public XAnalyticsParamsBuilder setAccessToken(String accessToken) {
    this.accessToken = accessToken;
    return this;
  }

  public XAnalyticsParamsBuilder setCacheDir(String cacheDir) {
    this.cacheDir = cacheDir;
    return this;
  }

  public XAnalyticsParamsBuilder setGraphHost(String graphHost) {
    this.graphHost = graphHost;
    return this;
  }

  public XAnalyticsParamsBuilder withDefaultConfig() {
    this.defaultConfig = true;
    return this;
  }

  public XAnalyticsParamsBuilder withNetwork() {
    this.network = true;
    this.inNetwork = true;
    return this;
  }

  /**
   * The HTTP service the native core uploads through; only inside the network section.
   */
  public XAnalyticsParamsBuilder setTigonServiceHolder(Object tigonServiceHolder) {
    if (!inNetwork) {
      throw new IllegalStateException("setTigonServiceHolder outside withNetwork()");
    }
    this.tigonServiceHolder = tigonServiceHolder;
    return this;
  }

  public XAnalyticsParamsBuilder doneNetwork() {
    this.inNetwork = false;
    return this;
  }

  public XAnalyticsParamsBuilder setExecutor(Executor executor) {
    this.executor = executor;
    return this;
  }

  public XAnalyticsParams build() {
    if (appId == null || cacheDir == null) {
      throw new IllegalStateException("XAnalytics needs an app id and a cache directory");
    }
    return new XAnalyticsParams(this);
  }
}
