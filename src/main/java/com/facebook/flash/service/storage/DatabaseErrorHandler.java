package com.facebook.flash.service.storage;

import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.facebook.debug.log.Logger;

/**
 * Handles a corrupt flash.db: the corruption is logged, then the file is deleted as Android's
 * default handler does, so the next open starts with empty tables.
 */
public final class DatabaseErrorHandler implements android.database.DatabaseErrorHandler {
  private static final String TAG = DatabaseErrorHandler.class.getSimpleName();

  private final DefaultDatabaseErrorHandler fallback = new DefaultDatabaseErrorHandler();

  public DatabaseErrorHandler() {
  }

  /**
   * The byte is ignored. It only gives FlashDatabase's callers a separate signature.
   */
  public DatabaseErrorHandler(byte unused) {
  }

  @Override
  public void onCorruption(SQLiteDatabase db) {
    Logger.warn(TAG, "Corrupt database %s, deleting it", db.getPath());
    fallback.onCorruption(db);
  }
}
