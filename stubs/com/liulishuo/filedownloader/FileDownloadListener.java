// Stands in for FileDownloader's FileDownloadListener (com.liulishuo.filedownloader): the
// callbacks of a download, in the order the library calls them.
package com.liulishuo.filedownloader;

public abstract class FileDownloadListener {

  /** The task is queued. */
  protected abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

  /** The task left the queue and connects. */
  protected void started(BaseDownloadTask task) {
  }

  protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

  /** All bytes are in the file, just before completed(). */
  protected void blockComplete(BaseDownloadTask task) throws Throwable {
  }

  /** The connection failed and is tried again. */
  protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
  }

  protected abstract void completed(BaseDownloadTask task);

  protected abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

  protected abstract void error(BaseDownloadTask task, Throwable e);

  /** A task with the same id is already running, so this one does not start. */
  protected abstract void warn(BaseDownloadTask task);
}
