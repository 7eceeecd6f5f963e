// Stand-in for the maker's cross-platform analytics core (XAnalytics): the settings the native
// core starts with.
package com.facebook.xanalytics;

import java.util.concurrent.Executor;

public final class XAnalyticsParams {

  final String appId;
  final String accessToken;
  final String cacheDir;
  final String graphHost;
  final boolean defaultConfig;
  final boolean network;
  final Object tigonServiceHolder;
  final Executor executor;

  XAnalyticsParams(XAnalyticsParamsBuilder builder) {
    this.appId = builder.appId;
    this.accessToken = builder.accessToken;
    this.cacheDir = builder.cacheDir;
    this.graphHost = builder.graphHost;
    this.defaultConfig = builder.defaultConfig;
    this.network = builder.network;
    this.tigonServiceHolder = builder.tigonServiceHolder;
    this.executor = builder.executor;
  }
}
