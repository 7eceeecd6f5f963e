package com.facebook.flash.service.network.download;

/**
 * How often, and how long apart, a failed step is tried again.
 */
final class BackoffPolicy {
  final int maxRetries;
  final int delayMillis;

  BackoffPolicy(int maxRetries, int delayMillis) {
    this.maxRetries = maxRetries;
    this.delayMillis = delayMillis;
  }
}
