// Stands in for FileDownloader's DownloadTask (com.liulishuo.filedownloader). The library's
// DownloadTask(String) constructor is package-private, so the app's FlashDownloadTask, which
// extends it from another package, cannot be built on the real AAR; and the library downloads in
// a service of its own process. This task reads its URL through the connection creator set up at
// start into its path, on FileDownloader's pool, calling the listener as the library does.
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadTask implements BaseDownloadTask {
  private final String url;
  private String path;
  private FileDownloadListener listener;
  private int autoRetryTimes;
  private boolean syncCallback;
  private volatile boolean paused;
  private volatile int soFarBytes;
  private volatile int totalBytes;

  public DownloadTask(String url) {
    this.url = url;
  }

  @Override
  public BaseDownloadTask setPath(String path) {
    this.path = path;
    return this;
  }

  @Override
  public BaseDownloadTask setListener(FileDownloadListener listener) {
    this.listener = listener;
    return this;
  }

  @Override
  public BaseDownloadTask setAutoRetryTimes(int autoRetryTimes) {
    this.autoRetryTimes = autoRetryTimes;
    return this;
  }

  @Override
  public BaseDownloadTask setSyncCallback(boolean syncCallback) {
    this.syncCallback = syncCallback;
    return this;
  }

  @Override
  public int getId() {
    return FileDownloadUtils.md5(url + "|" + getPath()).hashCode();
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public String getPath() {
    return path != null ? path : FileDownloadUtils.getDefaultSaveFilePath(url);
  }

  @Override
  public int getSmallFileSoFarBytes() {
    return soFarBytes;
  }

  @Override
  public int getSmallFileTotalBytes() {
    return totalBytes;
  }

  @Override
  public boolean pause() {
    paused = true;
    return true;
  }

  @Override
  public int start() {
    final int id = getId();
    if (!FileDownloader.getImpl().markRunning(id)) {
      call(new Runnable() {
        @Override
        public void run() {
          listener.warn(DownloadTask.this);
        }
      });
      return id;
    }
    call(new Runnable() {
      @Override
      public void run() {
        listener.pending(DownloadTask.this, soFarBytes, totalBytes);
      }
    });
    FileDownloader.getImpl().submit(new Runnable() {
      @Override
      public void run() {
        try {
          download();
        } finally {
          FileDownloader.getImpl().markFinished(id);
        }
      }
    });
    return id;
  }

  private void download() {
    call(new Runnable() {
      @Override
      public void run() {
        listener.started(DownloadTask.this);
      }
    });
    int retries = 0;
    while (true) {
      try {
        if (fetch()) {
          call(new Runnable() {
            @Override
            public void run() {
              try {
                listener.blockComplete(DownloadTask.this);
              } catch (Throwable t) {
                listener.error(DownloadTask.this, t);
                return;
              }
              listener.completed(DownloadTask.this);
            }
          });
        } else {
          call(new Runnable() {
            @Override
            public void run() {
              listener.paused(DownloadTask.this, soFarBytes, totalBytes);
            }
          });
        }
        return;
      } catch (final IOException e) {
        if (retries < autoRetryTimes && !paused) {
          retries++;
          final int retryingTimes = retries;
          call(new Runnable() {
            @Override
            public void run() {
              listener.retry(DownloadTask.this, e, retryingTimes, soFarBytes);
            }
          });
          continue;
        }
        call(new Runnable() {
          @Override
          public void run() {
            listener.error(DownloadTask.this, e);
          }
        });
        return;
      }
    }
  }

  /** Reads the URL into the path; false when paused on the way. */
  private boolean fetch() throws IOException {
    FileDownloadHelper.ConnectionCreator creator = FileDownloadHelper.getConnectionCreator();
    // Unlike FileDownloader, which falls back to its default URLConnection-based creator when none
    // was customized, this stub fails the attempt with an IOException when no creator is set; that
    // IOException then goes through the same retry and error path as a network failure.
    if (creator == null) {
      throw new IOException("No connection creator was set up");
    }
    FileDownloadConnection connection = creator.create(url);
    File target = new File(getPath());
    File parent = target.getParentFile();
    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
      throw new IOException("Cannot create " + parent);
    }
    File temp = new File(target.getPath() + ".temp");
    try {
      connection.execute();
      int code = connection.getResponseCode();
      if (code < 200 || code >= 300) {
        throw new IOException("HTTP " + code + " for " + url);
      }
      String length = connection.getResponseHeaderField("Content-Length");
      totalBytes = length == null ? -1 : (int) Long.parseLong(length.trim());
      soFarBytes = 0;
      InputStream in = connection.getInputStream();
      OutputStream out = new FileOutputStream(temp);
      try {
        byte[] buffer = new byte[16 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
          if (paused) {
            return false;
          }
          out.write(buffer, 0, read);
          soFarBytes += read;
          call(new Runnable() {
            @Override
            public void run() {
              listener.progress(DownloadTask.this, soFarBytes, totalBytes);
            }
          });
        }
      } finally {
        out.close();
        in.close();
      }
      if (totalBytes < 0) {
        totalBytes = soFarBytes;
      }
      if (!temp.renameTo(target)) {
        throw new IOException("Cannot move the download to " + target);
      }
      return true;
    } finally {
      connection.ending();
      // The .temp file is deleted after every attempt, whether it completed, paused or failed, so
      // a retry or a later start always reads from byte zero; FileDownloader instead keeps the
      // temp file and resumes from it with a range request.
      temp.delete();
    }
  }

  private void call(Runnable callback) {
    if (listener == null) {
      return;
    }
    if (syncCallback || Looper.getMainLooper() == null) {
      callback.run();
    } else {
      new Handler(Looper.getMainLooper()).post(callback);
    }
  }
}
