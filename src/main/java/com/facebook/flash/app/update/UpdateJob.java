/*
 * Scheduled task that hands every run to the injected UpdateChecker's checkForUpdates.
 */
package com.facebook.flash.app.update;

import com.facebook.flash.service.scheduler.task.ScheduledTask;

/**
 * Scheduled job that runs the update check.
 */
public class UpdateJob implements ScheduledTask {
  private static final String tag = UpdateJob.class.getSimpleName();

  private final UpdateChecker updateChecker;

  /**
   * The byte argument only tells this overload apart for UpdateJobProvider; it is not stored.
   */
  public UpdateJob(UpdateChecker updateChecker, byte ignored) {
    this.updateChecker = updateChecker;
  }

  public UpdateJob(UpdateChecker updateChecker) {
    this.updateChecker = updateChecker;
  }

  /**
   * Never vetoes a run: returns true for every job id.
   */
  @Override
  public final boolean canRun(int jobId) {
    return true;
  }

  @Override
  public final void run() {
    updateChecker.checkForUpdates();
  }
}
