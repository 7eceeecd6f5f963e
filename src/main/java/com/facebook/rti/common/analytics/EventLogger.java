package com.facebook.rti.common.analytics;

/**
 * Takes analytics events; BatchingLogger batches them for upload.
 */
public interface EventLogger {

  void log(AnalyticsEvent event);
}
