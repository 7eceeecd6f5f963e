/*
 * Hands the logger's current batch to the uploader, if it has events.
 */
package com.facebook.rti.common.analytics.batch;

final class FlushTask implements Runnable {
  final BatchingLogger logger;

  FlushTask(BatchingLogger logger) {
    this.logger = logger;
  }

  @Override
  public final void run() {
    this.logger.flushBatch();
  }
}
