/*
 * Declares the downloads table: its name, its fourteen columns and their SQLite types. ALL_COLUMNS
 * holds the column names. MediaManagerDatabase passes an instance to its superclass alongside
 * UploadsTable.
 */
package com.facebook.flash.service.storage;

import android.database.sqlite.SQLiteDatabase;

import com.facebook.database.schema.Column;
import com.facebook.database.schema.Table;
import com.google.common.collect.Lists;
import com.google.common.collect.ImmutableList;

/**
 * This Creates a table inside of SQLite along with any fields and types.
 */
public final class DownloadsTable extends Table {
  public static final String NAME = "downloads";

  public static final String[] ALL_COLUMNS;
  public static final String COLUMN_ID = "_id";
  /**
   * AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. preferred_width and
   * preferred_height are the same names that MediaManagerDatabase.addDownloadsPreferredSize adds
   * when upgrading from version 1.
   */
  private static final ImmutableList<Column> COLUMNS = ImmutableList.of(
      new Column(COLUMN_ID, "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"),
      new Column("media_handle", "TEXT"),
      new Column("queue_number", "INTEGER"),
      new Column("created_timestamp", "INTEGER"),
      new Column("last_modified_timestamp", "INTEGER"),
      new Column("priority", "INTEGER"),
      new Column("channel", "TEXT"),
      new Column("total_size_bytes", "INTEGER"),
      new Column("downloaded_bytes", "TEXT"),
      new Column("local_filepath", "TEXT"),
      new Column("status", "INTEGER"),
      new Column("reason", "INTEGER"),
      new Column("preferred_width", "INTEGER"),
      new Column("preferred_height", "INTEGER")
  );

  static {
    // Must follow the COLUMNS initializer, which it does in textual order. It yields the fourteen
    // names from _id to preferred_height in declaration order.
    ALL_COLUMNS = Lists.transform(COLUMNS, MediaManagerDatabase.NAME_EXTRACTOR).toArray(new String[0]);
  }

  public DownloadsTable() {
    super(NAME, COLUMNS);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
  }
}
