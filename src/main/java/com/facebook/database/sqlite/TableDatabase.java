package com.facebook.database.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.facebook.database.schema.Table;
import com.google.common.collect.ImmutableList;

/**
 * A named schema of tables with its own version. Several schemas can share one database file
 * (see {@link DatabaseOpenHelper}); each keeps its own version there, so each upgrades on its own.
 */
public abstract class TableDatabase {
  private final String name;
  private final int version;
  private final ImmutableList<? extends Table> tables;

  protected TableDatabase(String name, int version, ImmutableList<? extends Table> tables) {
    this.name = name;
    this.version = version;
    this.tables = tables;
  }

  public final String getName() {
    return name;
  }

  public final int getVersion() {
    return version;
  }

  public final ImmutableList<? extends Table> getTables() {
    return tables;
  }

  /** Creates every table at the current version. */
  public void onCreate(SQLiteDatabase db) {
    for (Table table : tables) {
      table.create(db);
    }
  }

  /** Takes the stored schema from oldVersion up to newVersion. */
  public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

  /**
   * A stored schema newer than this code cannot be read, so its tables are made again from
   * scratch.
   */
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    for (Table table : tables) {
      table.drop(db);
    }
    onCreate(db);
  }

  /** Deletes the rows of every table. */
  public void clear(SQLiteDatabase db) {
    for (Table table : tables) {
      table.clear(db);
    }
  }
}
