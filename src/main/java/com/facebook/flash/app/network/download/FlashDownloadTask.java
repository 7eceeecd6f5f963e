package com.facebook.flash.app.network.download;

import com.google.common.util.concurrent.SettableFuture;
import com.liulishuo.filedownloader.DownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

/**
 * This class represents a single download task, which reports its outcome
 * through a future.
 */
public class FlashDownloadTask extends DownloadTask {
  private final String identifier;
  private final SettableFuture<Void> completion;

  /**
   * The identifier is the key under which the listener saves content in the disk cache.
   */
  public FlashDownloadTask(final String identifier, final String url, final SettableFuture<Void> completion) {
    super(url);
    this.identifier = identifier;
    this.completion = completion;
    this.setPath(FileDownloadUtils.getDefaultSaveFilePath(this.identifier));
  }

  public String getIdentifier() {
    return identifier;
  }

  /** The content goes to the default save path of the identifier. */
  final void configureDestination() {
    setPath(FileDownloadUtils.getDefaultSaveFilePath(this.identifier));
  }

  /** A dropped connection is tried once more before the download counts as failed. */
  final void configureRetries() {
    setAutoRetryTimes(1);
  }

  /**
   * The listener is called on the download thread, so the future completes without waiting for
   * the main thread.
   */
  final void configureCallbacks() {
    setSyncCallback(true);
  }

  /**
   * The future can be set only once. Whichever of markCompleted, markPaused or setException runs
   * first decides the outcome, and later calls are ignored.
   */
  public final void markCompleted() {
    completion.set((Void) null);
  }

  public final void markPaused() {
    completion.setException(new RuntimeException("Download task is paused."));
  }

  public void setException(final Throwable t) {
    completion.setException(t);
    pause();
  }
}
