package com.facebook.flash.service.network.download;

/**
 * Counts the retries of one step under a {@link BackoffPolicy}: shouldRetry is true as long as
 * retries are left, and each nextDelayMillis uses one up. With BackoffPolicy(5, 5000) a step is
 * tried six times in all, 5 s apart.
 */
final class Backoff {
  private final BackoffPolicy policy;
  private int retries;

  Backoff(BackoffPolicy policy) {
    this.policy = policy;
  }

  boolean shouldRetry() {
    return retries < policy.maxRetries;
  }

  int nextDelayMillis() {
    retries++;
    return policy.delayMillis;
  }
}
