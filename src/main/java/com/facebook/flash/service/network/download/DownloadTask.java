/*
 * Runs one media download on the manager's executor. It picks the state the manager tracks under
 * the task's queue number, pauses when getDownloadStatus reports a block, resolves a missing URL,
 * and streams the HTTP body into the state's file in 16 KiB chunks. It then caches the file,
 * records the state and completes the future. The finish, pause and fail paths, like the in-stream
 * pause and cancel branches, write the state through manager.updateState, tell the listener and
 * log an analytics event.
 */
package com.facebook.flash.service.network.download;

import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.common.MediaStorage;
import com.facebook.flash.common.StringFormatter;
import com.facebook.flash.service.network.MediaHandle;
import com.facebook.liblite.io.util.IoUtils;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches one download's URL into its file over the manager's HTTP client, then puts the bytes
 * into the media cache and completes the response future. Without a usable network the download
 * is paused instead, and the manager starts it again when the network comes back. A download
 * restored from the database has no URL yet; it is resolved first.
 *
 * <p>The task may be given a copy read from the database while the manager still tracks the same
 * download under its queue number; the tracked state (with its listener and future) is then the
 * one that runs, taking the row's status.
 */
final class DownloadTask implements Runnable {
  private static final String TAG = DownloadTask.class.getSimpleName();
  /**
   * A stop is noticed at most one buffer late, because the pause and cancel check runs once per
   * chunk read.
   */
  private static final int BUFFER_SIZE = 16 * 1024;
  /** Failure reasons given to the listener. */
  static final int REASON_NETWORK = 6;
  static final int REASON_HTTP = 7;
  /**
   * REASON_FILE is used when the finished file cannot be reopened for the media cache.
   */
  static final int REASON_FILE = 8;

  private final MediaDownloadManager manager;
  /**
   * Package-visible so DownloadQueue can order tasks by this state's priority and queue number. It
   * may be a database copy rather than the tracked state.
   */
  final DownloadState state;

  DownloadTask(MediaDownloadManager manager, DownloadState state) {
    this.manager = manager;
    this.state = state;
  }

  @Override
  public void run() {
    // The manager's map is keyed by queue number. With no entry the task's own state runs;
    // otherwise the tracked one takes the row id and, unless it already ended, the row's status.
    DownloadState live = manager.downloadStates.get(state.queueNumber);
    if (live == null) {
      live = state;
    } else if (live != state) {
      live.takeRowFrom(state);
    }
    // A finished download needs nothing, and a paused one waits until the manager starts it again.
    if (live.isDone() || live.isPaused()) {
      return;
    }
    // A nonzero result is the reason the download may not run now, and it becomes the pause
    // reason.
    int blocked = manager.getDownloadStatus(live);
    if (blocked != 0) {
      pause(live, blocked, new IOException("Network not available for this download"));
      return;
    }
    try {
      // States restored from the database carry no URL, so the server is asked for one before the
      // fetch.
      if (live.url == null) {
        live.url = resolveUrl(live);
      }
      download(live);
    } catch (MediaResolutionFailedException e) {
      // A refused resolution is final, so the download fails instead of pausing.
      fail(live, 5, e);
    } catch (IOException | ExecutionException | InterruptedException e) {
      // The network is checked again after the error. If it has gone, the download pauses and can
      // resume; only with the network still usable is the error taken as a failure.
      int status = manager.getDownloadStatus(live);
      if (status != 0) {
        pause(live, status, e);
      } else {
        fail(live, REASON_NETWORK, e);
      }
    }
  }

  private String resolveUrl(DownloadState live)
      throws IOException, ExecutionException, InterruptedException, MediaResolutionFailedException {
    // The extension of the stored path is sent, with jpg as the fallback. The first URL of the
    // answer belongs to the single handle asked for.
    String extension = MediaStorage.getExtension(live.filePath, "jpg");
    return manager.resolveMediaHandles(
        extension,
        live.channel,
        live.mediaHandle.type,
        new int[] {live.queueNumber},
        new MediaHandle[] {live.mediaHandle},
        live.preferredWidth,
        live.preferredHeight).getUrls()[0];
  }

  private void download(DownloadState live) throws IOException {
    // The row is marked running and the listener told before the request is sent.
    live.setStatus(DownloadState.STATUS_RUNNING);
    manager.updateState(live);
    if (live.listener != null) {
      live.listener.onStarted(live.mediaHandle);
    }
    logEvent(FlashEvents.flashMediaDownloadStarted, live);

    File file = new File(live.filePath);
    Request request = new Request.Builder().url(live.url).build();
    Response response = manager.scheduler.newCall(request).execute();
    try {
      if (!response.isSuccessful()) {
        fail(live, REASON_HTTP, new IOException("HTTP " + response.code() + " for " + live.url));
        return;
      }
      ResponseBody body = response.body();
      long total = body.contentLength();
      // OkHttp reports -1 for an unknown length, which leaves totalBytes at 0. That turns off
      // progress callbacks, and finish later fills totalBytes from the bytes received.
      live.totalBytes = total > 0 ? total : 0;
      // Each run writes the file from the start, so the count restarts at 0 even for a resumed
      // download.
      live.downloadedBytes = 0;
      InputStream in = body.byteStream();
      OutputStream out = new FileOutputStream(file);
      try {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
          // The check comes after the read and before the write, so the chunk in hand when a pause
          // or cancel lands is dropped.
          if (live.isPaused() || live.isDone()) {
            break;
          }
          out.write(buffer, 0, read);
          live.downloadedBytes += read;
          if (live.totalBytes > 0 && live.listener != null) {
            // Example: 40960 of 163840 bytes gives 0.25.
            live.listener.onProgress((float) live.downloadedBytes / live.totalBytes);
          }
        }
      } finally {
        IoUtils.closeQuietly(out);
      }
    } finally {
      // Closing the response releases the connection on every path, including the early HTTP
      // failure.
      response.close();
    }

    // The partial file stays and the row keeps the paused status; the listener gets reason 0 and
    // no cause.
    if (live.isPaused()) {
      // Put aside for a download of higher priority; started again from the beginning later.
      manager.updateState(live);
      if (live.listener != null) {
        live.listener.onPaused(live.mediaHandle, 0, null);
      }
      logEvent(FlashEvents.flashMediaDownloadPaused, live);
      return;
    }
    if (live.isDone()) {
      // Canceled, at logout.
      file.delete();
      if (live.listener != null) {
        live.listener.onCanceled(live.mediaHandle);
      }
      logEvent(FlashEvents.flashMediaDownloadCanceled, live);
      manager.resumeStore.markDownloadCancelled(analyticsId(live), live.downloadedBytes);
      return;
    }
    finish(live, file);
  }

  private void finish(DownloadState live, File file) {
    if (live.totalBytes == 0) {
      // Example: a body without a length that delivered 52000 bytes ends with totalBytes 52000.
      live.totalBytes = live.downloadedBytes;
    }
    InputStream cached = null;
    try {
      cached = new FileInputStream(file);
      // A false result is only logged; the download still succeeds with its own file.
      if (!manager.mediaCache.putStream(live.mediaHandle, cached)) {
        Logger.warn(TAG, "Media %s not cached", live.mediaHandle.toUri());
      }
    } catch (IOException e) {
      fail(live, REASON_FILE, e);
      return;
    } finally {
      IoUtils.closeQuietly(cached);
    }
    // The future is taken before the status becomes final. It is null only when the download had
    // already ended failed or canceled, and then no path is handed out.
    SettableFuture<MediaDownloadResponse> future = live.getNonCanceledReponseFuture();
    live.setStatus(DownloadState.STATUS_SUCCESSFUL);
    manager.updateState(live);
    if (future != null) {
      future.set(new MediaDownloadResponse(file.getAbsolutePath()));
    }
    if (live.listener != null) {
      live.listener.onProgress(1f);
      live.listener.onCompleted(live.mediaHandle);
    }
    logEvent(FlashEvents.flashMediaDownloadCompleted, live);
    manager.resumeStore.markDownloadSucceeded(analyticsId(live), live.downloadedBytes);
  }

  private void pause(DownloadState live, int reason, Throwable cause) {
    live.setStatus(DownloadState.STATUS_PAUSED);
    live.failureReason = reason;
    manager.updateState(live);
    if (live.listener != null) {
      live.listener.onPaused(live.mediaHandle, reason, cause);
    }
    logEvent(FlashEvents.flashMediaDownloadPaused, live);
  }

  private void fail(DownloadState live, int reason, Throwable cause) {
    Logger.warn(TAG, cause, "Download %d failed", live.queueNumber);
    manager.failDownload(live.queueNumber, new MediaDownloadFailedException(live.queueNumber, cause), reason);
    logEvent(FlashEvents.flashMediaDownloadFailed, live);
    manager.resumeStore.markDownloadFailed(analyticsId(live), live.downloadedBytes);
  }

  private void logEvent(com.facebook.analytics2.logger.AnalyticsEvent event, DownloadState live) {
    manager.analyticsLogger.logEvent(event,
        ImmutableMap.<String, String>builder().put("id", analyticsId(live)).build());
  }

  private static String analyticsId(DownloadState live) {
    // The sanitized handle value serves as the id of both the analytics events and the resume
    // store.
    return StringFormatter.sanitize(live.mediaHandle.value);
  }
}
