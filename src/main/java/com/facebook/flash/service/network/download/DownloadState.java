package com.facebook.flash.service.network.download;

import android.content.ContentValues;
import android.database.Cursor;

import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.service.network.MediaHandle;
import com.google.common.base.Objects;
import com.google.common.util.concurrent.SettableFuture;

/**
 * One media download: what is fetched, where it goes and how far it got. It is kept as a row of
 * flash.db's downloads table (rowId), so unfinished downloads go on after a restart. The status
 * values are those of Android's DownloadManager: 1 pending, 2 running, 4 paused, 8 done, 16
 * failed, plus 32 canceled; the last three are final.
 */
public class DownloadState {
  public static final int STATUS_PENDING = 1;
  public static final int STATUS_RUNNING = 2;
  public static final int STATUS_PAUSED = 4;
  public static final int STATUS_SUCCESSFUL = 8;
  public static final int STATUS_FAILED = 16;
  public static final int STATUS_CANCELED = 32;

  public MediaDownloadProgressListener listener;
  public long rowId = -1;
  public int queueNumber;
  public final MediaHandle mediaHandle;
  public final MediaChannel channel;
  public MediaDownloadPriority priority;
  public long createdAt;
  public long updatedAt;
  public long expectedSize;
  public long totalBytes;
  public long downloadedBytes;
  public String filePath;
  public String url;
  public int preferredWidth;
  public int preferredHeight;
  public int failureReason;
  public String requestExtra;
  public String requestMetadata;
  private volatile int status = STATUS_PENDING;
  private SettableFuture<MediaDownloadResponse> responseFuture;

  public DownloadState(MediaHandle mediaHandle, MediaChannel channel, MediaDownloadPriority priority) {
    this.mediaHandle = mediaHandle;
    this.channel = channel;
    this.priority = priority;
  }

  public final int getStatus() {
    return status;
  }

  /**
   * Returns true when the status changed. A final status (done, failed, canceled) is never left,
   * so a late pause cannot undo a finished download.
   */
  public final synchronized boolean setStatus(int newStatus) {
    if (status == newStatus || isDone()) {
      return false;
    }
    status = newStatus;
    return true;
  }

  public final boolean isDone() {
    return status == STATUS_SUCCESSFUL || status == STATUS_FAILED || status == STATUS_CANCELED;
  }

  public final boolean isPaused() {
    return status == STATUS_PAUSED;
  }

  /** A running download stops at its next chunk and waits to be started again. */
  public final void pause() {
    setStatus(STATUS_PAUSED);
  }

  /**
   * The future the caller waits on. A canceled future is replaced by a new one, so that a caller
   * that gave up can ask again. For a download that already finished, the new future is completed
   * with its file at once; a failed or canceled download has none, and null is returned.
   */
  public final synchronized SettableFuture<MediaDownloadResponse> getNonCanceledReponseFuture() {
    if (responseFuture == null || responseFuture.isCancelled()) {
      if (status == STATUS_FAILED || status == STATUS_CANCELED) {
        return null;
      }
      responseFuture = SettableFuture.create();
      if (status == STATUS_SUCCESSFUL) {
        responseFuture.set(new MediaDownloadResponse(filePath));
      }
    }
    return responseFuture;
  }

  public final ContentValues toContentValues() {
    ContentValues values = new ContentValues();
    values.put("media_handle", mediaHandle.toUri());
    values.put("queue_number", queueNumber);
    values.put("created_timestamp", createdAt);
    values.put("last_modified_timestamp", updatedAt);
    values.put("priority", priority.value);
    values.put("channel", channel == null ? null : channel.name());
    values.put("total_size_bytes", totalBytes);
    values.put("downloaded_bytes", Long.toString(downloadedBytes));
    values.put("local_filepath", filePath);
    values.put("status", status);
    values.put("reason", failureReason);
    values.put("preferred_width", preferredWidth);
    values.put("preferred_height", preferredHeight);
    return values;
  }

  /** A state from a row of the downloads table, with the columns of DownloadsTable.ALL_COLUMNS. */
  public static DownloadState fromCursor(Cursor cursor) {
    String channelName = cursor.getString(cursor.getColumnIndexOrThrow("channel"));
    DownloadState state = new DownloadState(
        MediaHandle.parse(cursor.getString(cursor.getColumnIndexOrThrow("media_handle"))),
        channelName == null ? null : MediaChannel.valueOf(channelName),
        MediaDownloadPriority.fromValue(cursor.getInt(cursor.getColumnIndexOrThrow("priority"))));
    state.rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    state.queueNumber = cursor.getInt(cursor.getColumnIndexOrThrow("queue_number"));
    state.createdAt = cursor.getLong(cursor.getColumnIndexOrThrow("created_timestamp"));
    state.updatedAt = cursor.getLong(cursor.getColumnIndexOrThrow("last_modified_timestamp"));
    state.totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_size_bytes"));
    String downloaded = cursor.getString(cursor.getColumnIndexOrThrow("downloaded_bytes"));
    state.downloadedBytes = downloaded == null ? 0 : Long.parseLong(downloaded);
    state.filePath = cursor.getString(cursor.getColumnIndexOrThrow("local_filepath"));
    state.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
    state.failureReason = cursor.getInt(cursor.getColumnIndexOrThrow("reason"));
    state.preferredWidth = cursor.getInt(cursor.getColumnIndexOrThrow("preferred_width"));
    state.preferredHeight = cursor.getInt(cursor.getColumnIndexOrThrow("preferred_height"));
    return state;
  }

  /** Copies what the database row says about the run of the download into this live state. */
  final synchronized void takeRowFrom(DownloadState row) {
    rowId = row.rowId;
    if (!isDone()) {
      status = row.status;
    }
  }

  /** Two states are the same download when they fetch the same handle for the same channel. */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof DownloadState)) {
      return false;
    }
    DownloadState other = (DownloadState) o;
    return mediaHandle.equals(other.mediaHandle) && Objects.equal(channel, other.channel);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(mediaHandle, channel);
  }

  /** One line of MediaDownloadManager.toString: id, qid, pri, dBytes, tBytes, status, reason. */
  @Override
  public String toString() {
    return rowId + "\t" + queueNumber + "\t" + priority.value + "\t" + downloadedBytes + "\t"
        + totalBytes + "\t" + status + "\t" + failureReason;
  }
}
