/*
 * Holds running counts of cache hits and misses for CacheStatisticsLogger, which loads them from
 * and saves them to shared preferences under the two derived keys below and zeroes them after each
 * report. The counts are plain public ints changed in place; nothing here synchronizes them, so
 * callers must serialize access.
 */
package com.facebook.flash.analytics;

import com.facebook.flash.common.ClientInfo;
import com.facebook.flash.common.PrefKey;

import java.io.Serializable;

public final class CacheCounters implements Serializable {
  public static final PrefKey hitCountKey = (PrefKey)
          CacheStatisticsLogger.cacheStatisticsKey.extend("hc");

  public static final PrefKey missCountKey = (PrefKey)
          CacheStatisticsLogger.cacheStatisticsKey.extend("mc");

  public int hitCount;
  public int missCount;

  public CacheCounters(int initialHitCount, int initialMissCount) {
    this.hitCount = initialHitCount;
    this.missCount = initialMissCount;
  }

  public void recordHit() {
    ++hitCount;
  }

  public void recordMiss() {
    ++missCount;
  }

  public int getTotalCount() {
    return hitCount + missCount;
  }

  public void reset() {
    missCount = 0;
    hitCount = 0;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("id=").append(ClientInfo.getClientId());
    sb.append(",hc=").append(this.hitCount);
    sb.append(",mc=").append(this.missCount);
    return sb.toString();
  }
}
