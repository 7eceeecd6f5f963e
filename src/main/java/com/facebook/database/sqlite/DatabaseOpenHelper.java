package com.facebook.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.common.collect.ImmutableList;

/**
 * Opens one database file that holds several {@link TableDatabase} schemas. The version of each
 * schema is kept in the file's "schema_versions" table: a schema seen for the first time is
 * created, an older one is upgraded step by step by its onUpgrade, a newer one is made again. The
 * file is opened on the first getDatabase.
 */
public class DatabaseOpenHelper {
  private static final String VERSIONS_TABLE = "schema_versions";

  private final Context context;
  private final DatabaseErrorHandler errorHandler;
  private final ImmutableList<? extends TableDatabase> schemas;
  private final String fileName;
  private SQLiteOpenHelper openHelper;
  private SQLiteDatabase database;

  public DatabaseOpenHelper(
      Context context,
      DatabaseErrorHandler errorHandler,
      ImmutableList<? extends TableDatabase> schemas,
      String fileName) {
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    this.errorHandler = errorHandler;
    this.schemas = schemas;
    this.fileName = fileName;
  }

  public final String getFileName() {
    return fileName;
  }

  /** The open database, with every schema at its current version. */
  public final synchronized SQLiteDatabase getDatabase() {
    if (database == null || !database.isOpen()) {
      if (openHelper == null) {
        openHelper = new SQLiteOpenHelper(context, fileName, null, 1, errorHandler) {
          @Override
          public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + VERSIONS_TABLE
                + " (name TEXT PRIMARY KEY, version INTEGER NOT NULL)");
          }

          @Override
          public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
          }
        };
      }
      SQLiteDatabase db = openHelper.getWritableDatabase();
      db.beginTransaction();
      try {
        for (TableDatabase schema : schemas) {
          prepareSchema(db, schema);
        }
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
      database = db;
    }
    return database;
  }

  private static void prepareSchema(SQLiteDatabase db, TableDatabase schema) {
    int stored = 0;
    Cursor cursor = db.query(VERSIONS_TABLE, new String[] {"version"}, "name=?",
        new String[] {schema.getName()}, null, null, null);
    try {
      if (cursor.moveToFirst()) {
        stored = cursor.getInt(0);
      }
    } finally {
      cursor.close();
    }
    int version = schema.getVersion();
    if (stored == version) {
      return;
    }
    if (stored == 0) {
      schema.onCreate(db);
    } else if (stored < version) {
      schema.onUpgrade(db, stored, version);
    } else {
      schema.onDowngrade(db, stored, version);
    }
    ContentValues values = new ContentValues();
    values.put("name", schema.getName());
    values.put("version", version);
    db.insertWithOnConflict(VERSIONS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
  }

  /** Deletes the rows of every schema's tables and keeps the file. */
  public synchronized void clear() {
    SQLiteDatabase db = getDatabase();
    db.beginTransaction();
    try {
      for (TableDatabase schema : schemas) {
        schema.clear(db);
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /** Closes and deletes the file. The next getDatabase makes a new, empty one. */
  public final synchronized void deleteDatabase() {
    if (openHelper != null) {
      openHelper.close();
    }
    openHelper = null;
    database = null;
    context.deleteDatabase(fileName);
  }

  public final synchronized void close() {
    if (openHelper != null) {
      openHelper.close();
    }
    database = null;
  }
}
