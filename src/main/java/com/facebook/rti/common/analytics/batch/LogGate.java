/*
 * Lets the caller decide whether BatchingLogger accepts events; false drops them.
 */
package com.facebook.rti.common.analytics.batch;

public interface LogGate {
  boolean shouldLog();
}
