/*
 * A process-wide singleton that counts start and end calls, bytes sent and received, and a
 * StatsEntry per group and label. recordStart and recordEnd are synchronized because they share a
 * plain HashMap of entries. The byte counters are AtomicLongs updated without that lock.
 */
package com.facebook.rti.stats;

import com.facebook.rti.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class StatsCounter {
  private static final StatsCounter INSTANCE = new StatsCounter();

  private final AtomicLong startCount = new AtomicLong(0);
  private final AtomicLong endCount = new AtomicLong(0);

  private final AtomicLong bytesSent = new AtomicLong(0);
  private final AtomicLong bytesReceived = new AtomicLong(0);

  private final Map<String, StatsEntry> entries = new HashMap<String, StatsEntry>();

  public static StatsCounter getInstance() {
    return INSTANCE;
  }

  public final synchronized void recordStart(String group, String label) {
    this.startCount.addAndGet(1);

    StatsEntry stats = getEntry(group, label);
    stats.recordFailure();
  }

  public final synchronized void recordEnd(String group, String label) {
    this.endCount.addAndGet(1);

    StatsEntry stats = getEntry(group, label);
    stats.recordSuccess();
  }

  public final void addBytesSent(long count) {
    this.bytesSent.addAndGet(count);
  }

  public final void addBytesReceived(long count) {
    this.bytesReceived.addAndGet(count);
  }

  /**
   * The key is the group, or group-label when a label is given, so ("mqtt","connect") uses
   * "mqtt-connect". A missing entry is created on first use. Callers must hold the instance lock
   * because the map is not thread-safe.
   */
  private StatsEntry getEntry(String groupName, String label) {
    String key = groupName;

    if (!StringUtils.isEmpty(label)) {
      key += "-" + label;
    }

    StatsEntry stats = entries.get(key);

    if (stats == null) {
      stats = new StatsEntry();
      entries.put(key, stats);
    }

    stats = entries.get(key);
    return stats;
  }
}
