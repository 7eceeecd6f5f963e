package com.facebook.flash.service.storage;

import android.database.sqlite.SQLiteDatabase;

import com.facebook.database.schema.Column;
import com.facebook.database.schema.Table;
import com.google.common.collect.Lists;
import com.google.common.collect.ImmutableList;

/**
 * This Creates a table inside of SQLite along with any fields and types.
 */
public final class UploadsTable extends Table {
  /** This is the name of the table. */
  public static final String NAME = "uploads";
  /** This will store an array of all the columns for the upload type. */
  public static final String[] ALL_COLUMNS;

  /**
   * Package-private, unlike the other column constants.
   */
  static final String MEDIA_HANDLES = "media_handles";

  /**
   * Also used by MediaManagerDatabase.addUploadsMuted. Renaming changes both the fresh schema and
   * the upgrade.
   */
  public static final String MUTED = "muted";

  /**
   * Also used by MediaManagerDatabase.addUploadsServerStitching.
   */
  public static final String USING_SERVER_STITCHING = "using_server_stitching";

  /**
   * Also used by MediaManagerDatabase.addUploadsSendFlags.
   */
  public static final String SHOULD_SAVE = "should_save";
  public static final String MOBILE_RECEIVE_ONLY = "mobile_receive_only";

  /**
   * AUTOINCREMENT keeps SQLite from reusing ids of deleted rows. MUTED, USING_SERVER_STITCHING,
   * SHOULD_SAVE and MOBILE_RECEIVE_ONLY must stay in this list, matching the upgrade steps.
   */
  private static final ImmutableList<Column> COLUMNS = ImmutableList.of(
      new Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"),
      new Column("queue_number", "INTEGER"),
      new Column("created_timestamp", "INTEGER"),
      new Column("last_modified_timestamp", "INTEGER"),
      new Column("priority", "INTEGER"),
      new Column("channels", "TEXT"),
      new Column("media_type", "TEXT"),
      new Column("sender_id", "TEXT"),
      new Column("recipient_ids", "TEXT"),
      new Column("total_size_bytes", "INTEGER"),
      new Column("uploaded_bytes", "TEXT"),
      new Column("local_filepath", "TEXT"),
      new Column("status", "INTEGER"),
      new Column("reason", "INTEGER"),
      new Column(MEDIA_HANDLES, "TEXT"),
      new Column(MUTED, "INTEGER"),
      new Column(USING_SERVER_STITCHING, "INTEGER"),
      new Column(SHOULD_SAVE, "INTEGER"),
      new Column(MOBILE_RECEIVE_ONLY, "INTEGER")
  );

  static {
    // Static initializers run in textual order, so COLUMNS is already set here.
    ALL_COLUMNS = Lists
        .transform(COLUMNS, MediaManagerDatabase.NAME_EXTRACTOR)
        .toArray(new String[COLUMNS.size()]);
  }

  public UploadsTable() {
    super(NAME, COLUMNS);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
  }
}
