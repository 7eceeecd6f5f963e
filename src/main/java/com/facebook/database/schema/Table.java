package com.facebook.database.schema;

import android.database.sqlite.SQLiteDatabase;

import com.google.common.collect.ImmutableList;

/**
 * A table of a {@link com.facebook.database.sqlite.TableDatabase}: its name and columns. create
 * makes the table from the columns and then calls onCreate, where a table adds what the columns
 * cannot say (indexes, first rows).
 */
public abstract class Table {
  private final String name;
  private final ImmutableList<Column> columns;

  protected Table(String name, ImmutableList<Column> columns) {
    this.name = name;
    this.columns = columns;
  }

  public final String getName() {
    return name;
  }

  public final ImmutableList<Column> getColumns() {
    return columns;
  }

  /** The CREATE TABLE statement for the columns, in their order. */
  public final String getCreateSql() {
    StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
    for (int i = 0; i < columns.size(); i++) {
      if (i > 0) {
        sql.append(", ");
      }
      sql.append(columns.get(i).toSql());
    }
    return sql.append(")").toString();
  }

  public final void create(SQLiteDatabase db) {
    db.execSQL(getCreateSql());
    onCreate(db);
  }

  public final void drop(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS " + name);
  }

  /** Deletes every row and keeps the table. */
  public final void clear(SQLiteDatabase db) {
    db.delete(name, null, null);
  }

  /** Runs right after the table was created. */
  public abstract void onCreate(SQLiteDatabase db);
}
