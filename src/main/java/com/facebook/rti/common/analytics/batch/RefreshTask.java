/*
 * Asks the logger's RequestSender to send, queued behind a timed flush.
 */
package com.facebook.rti.common.analytics.batch;

final class RefreshTask implements Runnable {
  final BatchingLogger logger;

  RefreshTask(BatchingLogger logger) {
    this.logger = logger;
  }

  @Override
  public final void run() {
    this.logger.sender.send();
  }
}
