/*
 * Runs the logger's queued tasks in arrival order until the queue is empty.
 */
package com.facebook.rti.common.analytics.batch;

final class DrainTask implements Runnable {
  final BatchingLogger logger;

  DrainTask(BatchingLogger logger) {
    this.logger = logger;
  }

  @Override
  public final void run() {
    // The flag is cleared before draining so that a task added during or just after the loop
    // schedules a new drain instead of waiting in the queue.
    logger.scheduled.set(false);

    while (!logger.pendingTasks.isEmpty()) {
      logger.pendingTasks.remove().run();
    }
  }
}
