package com.facebook.flash.service.network.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.facebook.flash.service.storage.DownloadsTable;

/**
 * Reads the rows of the downloads table that have not finished (pending, running or paused), in
 * queue order. Those are the downloads that go on after a restart.
 */
final class MediaDownloadQuery {

  MediaDownloadQuery build() {
    return this;
  }

  Cursor query(SQLiteDatabase db, String[] columns) {
    return db.query(
        DownloadsTable.NAME,
        columns,
        "status IN (?, ?, ?)",
        new String[] {
            Integer.toString(DownloadState.STATUS_PENDING),
            Integer.toString(DownloadState.STATUS_RUNNING),
            Integer.toString(DownloadState.STATUS_PAUSED)},
        null,
        null,
        "queue_number ASC");
  }
}
