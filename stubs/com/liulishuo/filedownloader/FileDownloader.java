// Stands in for FileDownloader's FileDownloader (com.liulishuo.filedownloader): the set-up and
// the pool that runs download tasks. The library runs downloads in a service of its own process;
// here they run on a thread pool of the app's process.
package com.liulishuo.filedownloader;

import android.app.Application;

import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileDownloader {
  private static final FileDownloader INSTANCE = new FileDownloader();

  private final ThreadPoolExecutor pool =
      new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
  private final Set<Integer> running = new HashSet<>();

  private FileDownloader() {
    pool.allowCoreThreadTimeOut(true);
  }

  public static FileDownloader getImpl() {
    return INSTANCE;
  }

  /** Starts the set-up; commit() on the result makes it the one in use. */
  public static DownloadMgrInitialParams.InitCustomMaker setupOnApplicationOnCreate(
      Application application) {
    return new DownloadMgrInitialParams.InitCustomMaker();
  }

  /** How many downloads run at once, 1 to 12. */
  public boolean setMaxNetworkThreadCount(int count) {
    int threads = Math.max(1, Math.min(12, count));
    if (threads > pool.getMaximumPoolSize()) {
      pool.setMaximumPoolSize(threads);
      pool.setCorePoolSize(threads);
    } else {
      pool.setCorePoolSize(threads);
      pool.setMaximumPoolSize(threads);
    }
    return true;
  }

  /** False when a download with the id runs already. */
  synchronized boolean markRunning(int id) {
    return running.add(id);
  }

  synchronized void markFinished(int id) {
    running.remove(id);
  }

  void submit(Runnable download) {
    pool.execute(download);
  }
}
