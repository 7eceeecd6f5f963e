/*
 * Holds per-key success and failure tallies, changed only through StatsCounter's synchronized
 * methods.
 */
package com.facebook.rti.stats;

public final class StatsEntry {
  private long successCount = 0;
  private long failureCount = 0;

  final void recordSuccess() {
    this.successCount++;
  }

  final void recordFailure() {
    this.failureCount++;
  }
}
