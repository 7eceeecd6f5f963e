// Stands in for FileDownloader's BaseDownloadTask (com.liulishuo.filedownloader), with the members
// the app calls. See DownloadTask for why the library itself is not used.
package com.liulishuo.filedownloader;

public interface BaseDownloadTask {

  BaseDownloadTask setPath(String path);

  BaseDownloadTask setListener(FileDownloadListener listener);

  /** How often a failed connection is tried again before error() is called. */
  BaseDownloadTask setAutoRetryTimes(int autoRetryTimes);

  /** True to call the listener on the download thread instead of the main thread. */
  BaseDownloadTask setSyncCallback(boolean syncCallback);

  /** Queues the download; returns its id. */
  int start();

  /** Stops the download at its next read; paused() follows. */
  boolean pause();

  int getId();

  String getUrl();

  String getPath();

  int getSmallFileSoFarBytes();

  int getSmallFileTotalBytes();
}
