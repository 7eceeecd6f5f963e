/*
 * Receives the download library's lifecycle callbacks for FlashDownloadTask instances. It logs
 * analytics for the queued, completed, paused, failed and duplicate cases, and settles each task's
 * completion future. On completion it copies the downloaded file into the disk cache under the
 * task identifier and deletes the file. Only after that does it mark the task completed; if the
 * copy throws an IOException, the task fails instead. Every callback goes through toFlashTask, so
 * a task of any other type stops the callback with an IllegalArgumentException.
 */
package com.facebook.flash.app.network.download;

import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.service.network.DownloadDiskCacheManager;
import com.facebook.liblite.io.util.IoUtils;
import com.facebook.debug.log.Logger;
import com.google.common.base.Preconditions;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This class is responsible for keeping track of download logs and saving the
 * downloaded content.
 */
public class FlashDownloadListener extends FileDownloadListener {
  private static final String TAG = FlashDownloadListener.class.getSimpleName();

  /**
   * The destination for finished downloads, keyed by the task identifier.
   */
  private final DownloadDiskCacheManager diskCacheManager;
  private final DownloadAnalyticsLogger analyticsLogger;

  public FlashDownloadListener(final DownloadDiskCacheManager diskCacheManager, final DownloadAnalyticsLogger analyticsLogger) {
    this.diskCacheManager = diskCacheManager;
    this.analyticsLogger = analyticsLogger;
  }

  /**
   * Logs the queued event with the task's identifier and byte counts, as gathered by taskParams.
   */
  @Override
  protected final void pending(final BaseDownloadTask baseTask, final int soFarBytes, final int totalBytes) {
    final FlashDownloadTask task = toFlashTask(baseTask);
    task.getId();
    task.getSmallFileSoFarBytes();
    task.getSmallFileTotalBytes();
    this.analyticsLogger.logTask(FlashEvents.flashAndroidDownloadTaskQueued, task);
  }

  @Override
  protected final void started(final BaseDownloadTask baseTask) {
    toFlashTask(baseTask).getIdentifier();
  }

  @Override
  protected final void blockComplete(final BaseDownloadTask baseTask) {
    toFlashTask(baseTask).getIdentifier();
  }

  @Override
  protected final void progress(final BaseDownloadTask baseTask, final int soFar, final int total) {
    toFlashTask(baseTask).getIdentifier();
  }

  @Override
  protected final void retry(final BaseDownloadTask baseTask, final Throwable ex, final int retryingTimes, final int soFarBytes) {
    toFlashTask(baseTask).getIdentifier();
  }

  @Override
  protected final void completed(final BaseDownloadTask baseTask) {
    final FlashDownloadTask task = toFlashTask(baseTask);
    task.getIdentifier();
    // This event is logged before the content is saved, so it appears even when saving later
    // fails. The separate content-saved event marks success.
    this.analyticsLogger.logTask(FlashEvents.flashAndroidDownloadTaskCompleted, task);

    // Declared outside the try so the finally block can close the stream whether saving succeeds
    // or throws.
    FileInputStream contentStream = null;
    try {
      // The path is the file the library downloaded into, which FlashDownloadTask sets to the
      // default save path for its identifier.
      final File savedFile = new File(baseTask.getPath());
      contentStream = new FileInputStream(savedFile);
      this.diskCacheManager.save(task.getIdentifier(), contentStream);
      savedFile.delete();
      // The future succeeds only after the cached copy exists, so a caller that reads the cached
      // path after success finds the content.
      task.markCompleted();
      this.analyticsLogger.logTask(FlashEvents.flashAndroidDownloadContentSaved, task);
    } catch (final IOException e) {
      // A missing file or a failed cache write fails the task's future and pauses the task. No
      // content-saved event is logged.
      task.setException(e);
    } finally {
      IoUtils.closeQuietly(contentStream);
    }
  }

  /**
   * Failing the future on pause keeps callers from waiting forever on a download that will not
   * resume by itself.
   */
  @Override
  protected final void paused(final BaseDownloadTask baseTask, final int soFarBytes, final int totalBytes) {
    final FlashDownloadTask task = toFlashTask(baseTask);
    task.getIdentifier();
    // A SettableFuture keeps only its first outcome, so if the task already completed or failed,
    // this leaves the earlier result in place.
    task.markPaused();
    this.analyticsLogger.logTask(FlashEvents.flashAndroidDownloadTaskPaused, task);
  }

  @Override
  protected final void error(final BaseDownloadTask baseTask, final Throwable throwable) {
    Logger.error(TAG, "Error during download", throwable);
    toFlashTask(baseTask).getIdentifier();
    throwable.getMessage();
    final FlashDownloadTask task = toFlashTask(baseTask);
    // The library's throwable becomes the future's failure, and the failure event records its
    // class name and message next to the task fields.
    task.setException(throwable);
    this.analyticsLogger.logTaskFailure(FlashEvents.flashAndroidDownloadTaskFailed, task, throwable);
  }

  /**
   * Treated as a duplicate task: the future fails with a RuntimeException and the duplicate event
   * is logged.
   */
  @Override
  protected final void warn(final BaseDownloadTask baseTask) {
    final FlashDownloadTask task = toFlashTask(baseTask);
    task.getIdentifier();
    task.setException(new RuntimeException("Duplicate download tasks!"));
    this.analyticsLogger.logTask(FlashEvents.flashAndroidDownloadTaskDuplicateFound, task);
  }

  /**
   * Every callback relies on this cast; checkArgument throws IllegalArgumentException with the
   * given message when the task is not a FlashDownloadTask.
   */
  private static FlashDownloadTask toFlashTask(final BaseDownloadTask baseTask) {
    Preconditions.checkArgument(baseTask instanceof FlashDownloadTask, "Expecting FlashDownloadTask!");
    return (FlashDownloadTask) baseTask;
  }
}
