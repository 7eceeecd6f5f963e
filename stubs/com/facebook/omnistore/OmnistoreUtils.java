// Stand-in for the Omnistore sync library (com.facebook.omnistore): helpers around the database
// file.
package com.facebook.omnistore;

import java.io.File;

public final class OmnistoreUtils {
  private OmnistoreUtils() {
  }

  /**
   * Makes sure the database file can be created: its folder exists, and a directory standing where
   * the file should be is an error.
   */
  public static void checkDatabaseFile(String filename) {
    if (filename == null || filename.isEmpty()) {
      throw new IllegalArgumentException("no database file name");
    }
    File file = new File(filename);
    if (file.isDirectory()) {
      throw new IllegalStateException("database path is a directory: " + filename);
    }
    File parent = file.getAbsoluteFile().getParentFile();
    if (parent != null && !parent.exists() && !parent.mkdirs()) {
      throw new IllegalStateException("cannot create folder for " + filename);
    }
  }

  public static OmnistoreDatabase openDatabase(String filename) {
    return OmnistoreDatabase.open(filename);
  }

  public static void deleteDatabaseFile(String filename) {
    OmnistoreDatabase.delete(filename);
    new File(filename).delete();
  }
}
