/*
 * Adds one event, with the user id attached, to the current batch and then flushes or schedules a
 * flush.
 */
package com.facebook.rti.common.analytics.batch;

import com.facebook.rti.common.analytics.AnalyticsEvent;

final class LogEventTask implements Runnable {
  private AnalyticsEvent event;
  final BatchingLogger logger;

  LogEventTask(BatchingLogger logger, AnalyticsEvent event) {
    this.logger = logger;
    this.event = event;
  }

  @Override
  public final void run() {
    this.logger.attachUserId(this.event);
    this.logger.batch.add(this.event);

    // Any pending delayed flush is cancelled. The batch is sent now once it holds 50 events;
    // otherwise a flush is set for 300000 ms, which is five minutes, after this most recent event.
    this.logger.handler.removeMessages(1);
    if (this.logger.batch.getEvents().size() >= 50) {
      this.logger.flushBatch();
    } else {
      this.logger.handler.sendEmptyMessageDelayed(1, 300000);
    }
  }
}
