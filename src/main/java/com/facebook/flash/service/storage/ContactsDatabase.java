/*
 * Defines the SQLite schema holder for the contacts and emojis tables at schema version 2, and
 * migrates older databases forward. onUpgrade repeatedly hands the current version to
 * upgradeVersion, which runs one migration step and returns the version that step reaches.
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
 * Database that extends TableDatabase. This will handle the schema of the contacts database,
 * along with performing upgrades.
 */
@Singleton
public class ContactsDatabase extends TableDatabase {
  private static final String TAG = ContactsDatabase.class.getSimpleName();
  static final Function<Column, String> NAME_EXTRACTOR = new ContactsNameExtractor();

  public ContactsDatabase() {
    super("contacts", 2, ImmutableList.of(new ContactsTable(), new EmojisTable()));
  }

  public ContactsDatabase(byte ignored) {
    super("contacts", 2, ImmutableList.of(new ContactsTable(), new EmojisTable()));
  }

  /** {@inheritDoc} */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Trace for upgrading from 1 to 2: currentVersion starts at 1, upgradeVersion(db, 1) creates
    // the emojis table and returns 2, and the loop stops because 2 is not below 2.
    int currentVersion = oldVersion;
    while (currentVersion < newVersion) {
      currentVersion = upgradeVersion(db, currentVersion);
    }
  }

  private static int upgradeVersion(SQLiteDatabase db, int version) {
    if (version == 1) {
      return createEmojisTable(db);
    }
    return version;
  }

  /**
   * Formats to "CREATE TABLE emojis (_id INTEGER PRIMARY KEY, emojis TEXT)", the same two columns
   * and types that EmojisTable declares.
   */
  private static int createEmojisTable(SQLiteDatabase db) {
    final String sql = StringFormatUtil.formatStrLocaleSafe(
        "CREATE TABLE %1$s (%2$s %3$s, %4$s %5$s)",
        EmojisTable.NAME,
        "_id",
        "INTEGER PRIMARY KEY",
        EmojisTable.COLUMN_EMOJIS,
        "TEXT");
    db.execSQL(sql);
    return 2;
  }
}
