// Stand-in for the Omnistore sync library (com.facebook.omnistore): the local store that the
// native SQLite database is in the real library. Rows live in memory, one database per file path
// for the life of the process, so a store reopened over the same file sees the same rows.
package com.facebook.omnistore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OmnistoreDatabase {
  private static final Map<String, OmnistoreDatabase> OPEN = new HashMap<String, OmnistoreDatabase>();

  static final class Row {
    final String primaryKey;
    final String sortKey;
    final byte[] blob;

    Row(String primaryKey, String sortKey, byte[] blob) {
      this.primaryKey = primaryKey;
      this.sortKey = sortKey;
      this.blob = blob;
    }
  }

  private static final Comparator<Row> BY_SORT_KEY = new Comparator<Row>() {
    @Override
    public int compare(Row a, Row b) {
      int bySortKey = compareSortKeys(a.sortKey, b.sortKey);
      return bySortKey != 0 ? bySortKey : a.primaryKey.compareTo(b.primaryKey);
    }
  };

  private final String path;
  private final Map<CollectionName, Map<String, Row>> tables =
      new HashMap<CollectionName, Map<String, Row>>();

  private OmnistoreDatabase(String path) {
    this.path = path;
  }

  static synchronized OmnistoreDatabase open(String path) {
    OmnistoreDatabase database = OPEN.get(path);
    if (database == null) {
      database = new OmnistoreDatabase(path);
      OPEN.put(path, database);
    }
    return database;
  }

  /** Drops the rows kept for a file, as deleting the database file does. */
  static synchronized void delete(String path) {
    OPEN.remove(path);
  }

  public String getPath() {
    return path;
  }

  synchronized List<Row> query(CollectionName name, String keyPrefix, int limit,
      boolean descending) {
    List<Row> rows = new ArrayList<Row>();
    Map<String, Row> table = tables.get(name);
    if (table != null) {
      for (Row row : table.values()) {
        if (keyPrefix == null || row.primaryKey.startsWith(keyPrefix)) {
          rows.add(row);
        }
      }
    }
    Collections.sort(rows, descending ? Collections.reverseOrder(BY_SORT_KEY) : BY_SORT_KEY);
    if (limit > 0 && rows.size() > limit) {
      rows = new ArrayList<Row>(rows.subList(0, limit));
    }
    return rows;
  }

  synchronized Row find(CollectionName name, String primaryKey) {
    Map<String, Row> table = tables.get(name);
    return table == null ? null : table.get(primaryKey);
  }

  synchronized List<String> keys(CollectionName name) {
    Map<String, Row> table = tables.get(name);
    return table == null ? new ArrayList<String>() : new ArrayList<String>(table.keySet());
  }

  synchronized void put(CollectionName name, String primaryKey, String sortKey, byte[] blob) {
    Map<String, Row> table = tables.get(name);
    if (table == null) {
      table = new LinkedHashMap<String, Row>();
      tables.put(name, table);
    }
    table.put(primaryKey, new Row(primaryKey, sortKey, blob));
  }

  synchronized boolean remove(CollectionName name, String primaryKey) {
    Map<String, Row> table = tables.get(name);
    return table != null && table.remove(primaryKey) != null;
  }

  /** Sort keys that are both numbers compare as numbers, others as text. */
  static int compareSortKeys(String a, String b) {
    if (isNumber(a) && isNumber(b)) {
      try {
        return Long.compare(Long.parseLong(a), Long.parseLong(b));
      } catch (NumberFormatException tooLong) {
        // falls through to the text comparison
      }
    }
    return a.compareTo(b);
  }

  private static boolean isNumber(String s) {
    if (s.isEmpty()) {
      return false;
    }
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (!(c >= '0' && c <= '9') && !(i == 0 && c == '-' && s.length() > 1)) {
        return false;
      }
    }
    return true;
  }
}
