package com.facebook.flash.service.scheduler.task;

/**
 * Work that FlashScheduler runs on its daily pass. canRun gets the connection state of the pass
 * (ExceptionUtils.getConnectionState) and says whether the task runs this time.
 */
public interface ScheduledTask {
  boolean canRun(int connectionState);

  void run();
}
