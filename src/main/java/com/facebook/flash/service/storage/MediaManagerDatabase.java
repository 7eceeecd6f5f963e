/*
 * Holds the downloads and uploads tables at schema version 5 and migrates older databases forward
 * one version at a time. onUpgrade loops over upgradeVersion, and each step issues ALTER TABLE
 * statements that add the columns introduced in that version, then returns the next version
 * number.
 */
package com.facebook.flash.service.storage;

import android.database.sqlite.SQLiteDatabase;

import com.facebook.common.stringformat.StringFormatUtil;
import com.facebook.database.schema.Column;
import com.facebook.database.sqlite.TableDatabase;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;

import javax.inject.Singleton;

/**
 * Media manager database holding the downloads and uploads tables; handles schema upgrades.
 */
@Singleton
public class MediaManagerDatabase extends TableDatabase {
  /**
   * Shared by DownloadsTable and UploadsTable to turn their column lists into name arrays.
   */
  static final Function<Column, String> NAME_EXTRACTOR = new MediaManagerNameExtractor();

  public MediaManagerDatabase() {
    // Version 5 must equal the version the last upgrade step returns.
    super("media_manager", 5, ImmutableList.of(new DownloadsTable(), new UploadsTable()));
  }

  public MediaManagerDatabase(byte ignored) {
    super("media_manager", 5, ImmutableList.of(new DownloadsTable(), new UploadsTable()));
  }

  /** {@inheritDoc} */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Trace from 2 to 5: 2→3 adds muted, 3→4 adds using_server_stitching, and 4→5 adds should_save
    // and mobile_receive_only. Then currentVersion equals newVersion and the loop ends.
    int currentVersion = oldVersion;
    while (currentVersion < newVersion) {
      currentVersion = upgradeVersion(db, currentVersion);
    }
  }

  /**
   * Versions 1 to 4 each map to one step that returns version + 1. Any other version is returned
   * unchanged.
   */
  private static int upgradeVersion(SQLiteDatabase db, int version) {
    if (version == 1) {
      return addDownloadsPreferredSize(db);
    } else if (version == 2) {
      return addUploadsMuted(db);
    } else if (version == 3) {
      return addUploadsServerStitching(db);
    } else if (version == 4) {
      return addUploadsSendFlags(db);
    }
    return version;
  }

  /**
   * The first statement formats to "ALTER TABLE downloads ADD COLUMN preferred_width INTEGER". The
   * second differs only in the column name.
   */
  private static int addDownloadsPreferredSize(SQLiteDatabase db) {
    // SQLite adds only one column per ALTER TABLE statement.
    final String widthSql = StringFormatUtil.formatStrLocaleSafe(
        "ALTER TABLE %1$s ADD COLUMN %2$s %3$s",
        DownloadsTable.NAME,
        "preferred_width",
        "INTEGER");
    db.execSQL(widthSql);
    final String heightSql = StringFormatUtil.formatStrLocaleSafe(
        "ALTER TABLE %1$s ADD COLUMN %2$s %3$s",
        DownloadsTable.NAME,
        "preferred_height",
        "INTEGER");
    db.execSQL(heightSql);
    return 2;
  }

  /**
   * Adds the muted column to uploads, moving the schema from version 2 to 3.
   */
  private static int addUploadsMuted(SQLiteDatabase db) {
    final String sql = StringFormatUtil.formatStrLocaleSafe(
        "ALTER TABLE %1$s ADD COLUMN %2$s %3$s",
        UploadsTable.NAME,
        UploadsTable.MUTED,
        "INTEGER");
    db.execSQL(sql);
    return 3;
  }

  /**
   * Adds using_server_stitching to uploads, moving the schema from version 3 to 4.
   */
  private static int addUploadsServerStitching(SQLiteDatabase db) {
    final String sql = StringFormatUtil.formatStrLocaleSafe(
        "ALTER TABLE %1$s ADD COLUMN %2$s %3$s",
        UploadsTable.NAME,
        UploadsTable.USING_SERVER_STITCHING,
        "INTEGER");
    db.execSQL(sql);
    return 4;
  }

  /**
   * Adds should_save and mobile_receive_only to uploads in two statements, moving the schema from
   * 4 to 5. Both names come from UploadsTable, so a rename there changes the migration too.
   */
  private static int addUploadsSendFlags(SQLiteDatabase db) {
    final String saveSql = StringFormatUtil.formatStrLocaleSafe(
        "ALTER TABLE %1$s ADD COLUMN %2$s %3$s",
        UploadsTable.NAME,
        UploadsTable.SHOULD_SAVE,
        "INTEGER");
    db.execSQL(saveSql);
    final String mobileSql = StringFormatUtil.formatStrLocaleSafe(
        "ALTER TABLE %1$s ADD COLUMN %2$s %3$s",
        UploadsTable.NAME,
        UploadsTable.MOBILE_RECEIVE_ONLY,
        "INTEGER");
    db.execSQL(mobileSql);
    return 5;
  }
}
