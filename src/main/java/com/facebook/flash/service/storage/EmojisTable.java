/*
 * Declares the emojis table with an integer primary key and one text column. ContactsDatabase
 * lists it as a table and also creates it in its version 1 to 2 upgrade.
 */
package com.facebook.flash.service.storage;

import android.database.sqlite.SQLiteDatabase;

import com.facebook.database.schema.Column;
import com.facebook.database.schema.Table;
import com.google.common.collect.ImmutableList;

public final class EmojisTable extends Table {
  public static final String NAME = "emojis";
  public static final String COLUMN_EMOJIS = "emojis";

  /**
   * Keep these in step with the CREATE TABLE statement in ContactsDatabase.createEmojisTable,
   * which spells out the same two columns and types.
   */
  private static final ImmutableList<Column> COLUMNS = ImmutableList.of(
      new Column("_id", "INTEGER PRIMARY KEY"),
      new Column(COLUMN_EMOJIS, "TEXT")
  );

  public EmojisTable() {
    super(NAME, COLUMNS);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
  }
}
