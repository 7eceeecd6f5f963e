// Stand-in for the Omnistore sync library's native SQLite database creator
// (com.facebook.omnistore.nativesqlite). The rows are kept by OmnistoreDatabase, in memory, under
// the file path given here.
package com.facebook.omnistore.nativesqlite;

import com.facebook.omnistore.DatabaseCreator;
import com.facebook.omnistore.OmnistoreBLogLogger;
import com.facebook.omnistore.OmnistoreDatabase;
import com.facebook.omnistore.OmnistoreUtils;

public final class NativeSqliteOmnistoreDatabaseCreator {
  private NativeSqliteOmnistoreDatabaseCreator() {
  }

  /**
   * @param deleteOnOpen when true the rows kept for this file are dropped before it is opened
   */
  public static DatabaseCreator makeDatabaseCreator(final String filename,
      final OmnistoreBLogLogger logger, final boolean deleteOnOpen) {
    return new DatabaseCreator() {
      @Override
      public OmnistoreDatabase createDatabase() {
        if (deleteOnOpen) {
          OmnistoreUtils.deleteDatabaseFile(filename);
        }
        logger.log("opening database " + filename);
        return OmnistoreUtils.openDatabase(filename);
      }
    };
  }
}
