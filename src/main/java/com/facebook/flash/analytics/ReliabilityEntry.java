/*
 * Serializable base for reliability map entries: start timestamp, retry timing, completion.
 */
package com.facebook.flash.analytics;

import java.io.Serializable;

abstract class ReliabilityEntry implements Serializable {
  abstract public long getTimestamp();
  abstract public void setRetryTime(long rt);
  abstract public boolean isComplete();
}
