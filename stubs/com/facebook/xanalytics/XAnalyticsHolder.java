// Stand-in for the maker's cross-platform analytics core (XAnalytics): holds the analytics
// session. A holder is its own provider.
package com.facebook.xanalytics;

public interface XAnalyticsHolder extends XAnalyticsProvider {

  XAnalyticsNative getNativeAnalytics();

  @Override
  default XAnalyticsHolder getHolder() {
    return this;
  }
}
