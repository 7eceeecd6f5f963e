// Stand-in for the maker's cross-platform analytics core (XAnalytics): gives the holder of the
// analytics session.
package com.facebook.xanalytics;

public interface XAnalyticsProvider {

  XAnalyticsHolder getHolder();
}
