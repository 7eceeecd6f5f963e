/*
 * Base for the records that LatencyStore serializes, ages by timestamp and logs once they have
 * succeeded.
 */
package com.facebook.flash.analytics;

import java.io.Serializable;

/* package */ abstract class LatencyRecord implements Serializable {
  public abstract long getTimestamp();

  public abstract boolean isSucceeded();
}
