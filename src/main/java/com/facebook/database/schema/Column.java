package com.facebook.database.schema;

/**
 * One column of a {@link Table}: its name and its SQLite type with any constraints, for example
 * "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL".
 */
public final class Column {
  private final String name;
  private final String type;

  public Column(String name, String type) {
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  /** The column's part of a CREATE TABLE statement: the name followed by the type. */
  public String toSql() {
    return name + " " + type;
  }

  @Override
  public String toString() {
    return toSql();
  }
}
