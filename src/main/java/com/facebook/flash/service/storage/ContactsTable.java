/*
 * Declares the five columns of the contacts table and exposes their names as ALL_COLUMNS.
 * ContactsDatabase passes an instance to its superclass as one of its tables, and onCreate adds no
 * statements of its own.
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
public final class ContactsTable extends Table {
  public static final String[] ALL_COLUMNS;

  private static final ImmutableList<Column> COLUMNS = ImmutableList.of(
      new Column("_id", "INTEGER PRIMARY KEY"),
      new Column("action_type", "INTEGER"),
      new Column("display_timestamp", "INTEGER"),
      new Column("sort_timestamp", "INTEGER"),
      new Column("media_type", "INTEGER")
  );

  static {
    // Runs after COLUMNS is initialized because static initializers execute in textual order. The
    // result copies the names in declaration order: _id, action_type, display_timestamp,
    // sort_timestamp, media_type.
    ALL_COLUMNS = Lists.transform(COLUMNS, ContactsDatabase.NAME_EXTRACTOR).toArray(new String[0]);
  }

  public ContactsTable() {
    super("contacts", COLUMNS);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
  }
}
