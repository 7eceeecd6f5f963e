/*
 * Adapts DeviceInfoReporter to the scheduler's task interface: it accepts every task type and runs
 * the reporter directly on the scheduler's calling thread.
 */
package com.facebook.flash.analytics;

import com.facebook.flash.service.scheduler.task.ScheduledTask;

public class ScheduledTaskAdapter implements ScheduledTask {

  private final DeviceInfoReporter runnable;

  public ScheduledTaskAdapter(DeviceInfoReporter runnable, byte unused) {
    this.runnable = runnable;
  }

  public ScheduledTaskAdapter(DeviceInfoReporter runnable) {
    this.runnable = runnable;
  }

  @Override
  public final boolean canRun(int type) {
    // There is no type check; the method returns true for any value.
    return true;
  }

  @Override
  public final void run() {
    runnable.run();
  }

}
