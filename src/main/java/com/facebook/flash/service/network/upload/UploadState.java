/*
 * Holds one upload as mutable fields that move between a MediaUploadRequest, a database row and
 * the upload code. A state is built either from a request, with PENDING status and no row id, or
 * from a stored row through fromCursor; toContentValues writes it back under the same column
 * names. Status changes go through the synchronized setStatus, which refuses to leave a final
 * status. The response future is made lazily under the same lock, so every caller shares one
 * future per upload.
 */
package com.facebook.flash.service.network.upload;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.common.MediaType;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.util.Arrays;

/**
 * One media upload and how far it got, kept as a row of flash.db's uploads table so unfinished
 * uploads go on after a restart. Status values are those of DownloadState: 1 pending, 2 running,
 * 4 paused, 8 done, 16 failed, 32 canceled; the last three are final.
 */
public class UploadState {
  public static final int STATUS_PENDING = 1;
  public static final int STATUS_RUNNING = 2;
  public static final int STATUS_PAUSED = 4;
  public static final int STATUS_SUCCESSFUL = 8;
  public static final int STATUS_FAILED = 16;
  public static final int STATUS_CANCELED = 32;

  /**
   * Stays -1 until fromCursor copies the row's _id; toContentValues does not write it, so the row
   * key is managed outside these values.
   */
  public long rowId = -1;
  public int queueNumber;
  public long createdAt;
  public long updatedAt;
  public MediaUploadPriority priority;
  public MediaChannel[] channels;
  public MediaType mediaType;
  public String senderId;
  public ImmutableSet<String> recipientIds;
  public long totalBytes;
  public long uploadedBytes;
  public String filePath;
  public int failureReason;
  /** The handles the server gave, joined by commas, once the upload is done. */
  public String mediaHandles;
  public boolean muted;
  public boolean usingServerStitching;
  public boolean shouldSave;
  public boolean mobileReceiveOnly;
  public MediaUploadProgressListener listener;
  /**
   * Volatile so getStatus and isDone see the latest value without taking the lock; only setStatus
   * and fromCursor write it.
   */
  private volatile int status = STATUS_PENDING;
  private SettableFuture<MediaUploadResponse> responseFuture;

  UploadState() {
  }

  UploadState(MediaUploadRequest request) {
    this.priority = request.priority;
    this.channels = request.channels;
    this.mediaType = request.mediaType;
    this.senderId = request.senderId;
    this.recipientIds = request.recipientIds;
    this.filePath = request.file.getAbsolutePath();
    // Taken once, when the state is made; File.length gives 0 for a missing file, and later
    // changes to the file are not seen.
    this.totalBytes = request.file.length();
    this.shouldSave = request.shouldSave;
    this.mobileReceiveOnly = request.mobileReceiveOnly;
  }

  public final int getStatus() {
    return status;
  }

  /** True when the status changed; a final status is never left. */
  public final synchronized boolean setStatus(int newStatus) {
    // Example: PENDING to RUNNING returns true, RUNNING to RUNNING returns false, and once
    // SUCCESSFUL any call, even to FAILED, returns false and keeps SUCCESSFUL.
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

  final File getFile() {
    return new File(filePath);
  }

  /** The future of the upload's response; created on first use. */
  final synchronized SettableFuture<MediaUploadResponse> getResponseFuture() {
    // Under the object's lock, so two threads asking at once get the same future and whoever
    // completes it wakes every waiter.
    if (responseFuture == null) {
      responseFuture = SettableFuture.create();
    }
    return responseFuture;
  }

  public final ContentValues toContentValues() {
    ContentValues values = new ContentValues();
    values.put("queue_number", queueNumber);
    values.put("created_timestamp", createdAt);
    values.put("last_modified_timestamp", updatedAt);
    values.put("priority", priority.value);
    values.put("channels", MediaChannel.formatChannels(channels));
    values.put("media_type", mediaType.value);
    values.put("sender_id", senderId);
    // Joined by commas; fromCursor splits on commas and turns an empty or null string into an
    // empty set.
    values.put("recipient_ids", TextUtils.join(",", recipientIds));
    values.put("total_size_bytes", totalBytes);
    // Stored as text rather than a number; fromCursor reads it back with Long.parseLong, so both
    // sides must keep this decimal form.
    values.put("uploaded_bytes", Long.toString(uploadedBytes));
    values.put("local_filepath", filePath);
    values.put("status", status);
    values.put("reason", failureReason);
    values.put("media_handles", mediaHandles);
    values.put("muted", muted ? 1 : 0);
    values.put("using_server_stitching", usingServerStitching ? 1 : 0);
    values.put("should_save", shouldSave ? 1 : 0);
    values.put("mobile_receive_only", mobileReceiveOnly ? 1 : 0);
    return values;
  }

  /** A state from a row of the uploads table, with the columns of UploadsTable.ALL_COLUMNS. */
  public static UploadState fromCursor(Cursor cursor) {
    UploadState state = new UploadState();
    state.rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    state.queueNumber = cursor.getInt(cursor.getColumnIndexOrThrow("queue_number"));
    state.createdAt = cursor.getLong(cursor.getColumnIndexOrThrow("created_timestamp"));
    state.updatedAt = cursor.getLong(cursor.getColumnIndexOrThrow("last_modified_timestamp"));
    // A stored value that matches no priority comes back as NORMAL instead of failing.
    state.priority = MediaUploadPriority.fromValue(cursor.getInt(cursor.getColumnIndexOrThrow("priority")));
    state.channels = MediaChannel.parseChannels(cursor.getString(cursor.getColumnIndexOrThrow("channels")));
    state.mediaType = MediaType.fromValue(cursor.getString(cursor.getColumnIndexOrThrow("media_type")));
    state.senderId = cursor.getString(cursor.getColumnIndexOrThrow("sender_id"));
    String recipients = cursor.getString(cursor.getColumnIndexOrThrow("recipient_ids"));
    state.recipientIds = TextUtils.isEmpty(recipients)
        ? ImmutableSet.<String>of() : ImmutableSet.copyOf(Arrays.asList(recipients.split(",")));
    state.totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_size_bytes"));
    String uploaded = cursor.getString(cursor.getColumnIndexOrThrow("uploaded_bytes"));
    // A null column means nothing was sent yet, so the count starts at 0.
    state.uploadedBytes = uploaded == null ? 0 : Long.parseLong(uploaded);
    state.filePath = cursor.getString(cursor.getColumnIndexOrThrow("local_filepath"));
    // Set directly instead of through setStatus, so a stored final status is restored as is and
    // the final-status guard does not apply here.
    state.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
    state.failureReason = cursor.getInt(cursor.getColumnIndexOrThrow("reason"));
    state.mediaHandles = cursor.getString(cursor.getColumnIndexOrThrow("media_handles"));
    state.muted = cursor.getInt(cursor.getColumnIndexOrThrow("muted")) != 0;
    state.usingServerStitching =
        cursor.getInt(cursor.getColumnIndexOrThrow("using_server_stitching")) != 0;
    state.shouldSave = cursor.getInt(cursor.getColumnIndexOrThrow("should_save")) != 0;
    state.mobileReceiveOnly =
        cursor.getInt(cursor.getColumnIndexOrThrow("mobile_receive_only")) != 0;
    return state;
  }

  @Override
  public String toString() {
    // One tab-separated line: row id, queue number, priority value, uploaded and total bytes,
    // status and failure reason.
    return rowId + "\t" + queueNumber + "\t" + priority.value + "\t" + uploadedBytes + "\t"
        + totalBytes + "\t" + status + "\t" + failureReason;
  }
}
