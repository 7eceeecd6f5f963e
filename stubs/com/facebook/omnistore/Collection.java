// Stand-in for the Omnistore sync library (com.facebook.omnistore): one subscribed collection.
// Writes go to the local database at once, come back as LOCALLY_COMMITTED deltas, and are sent to
// the sync server, whose confirmation comes back as PERSISTED_REMOTE deltas.
package com.facebook.omnistore;

public final class Collection {
  public enum SortDirection {
    ASCENDING,
    DESCENDING
  }

  private final Omnistore omnistore;
  private final CollectionName name;

  Collection(Omnistore omnistore, CollectionName name) {
    this.omnistore = omnistore;
    this.name = name;
  }

  public CollectionName getCollectionName() {
    return name;
  }

  /**
   * Objects whose primary key starts with keyPrefix ("" for all), ordered by sort key, then by
   * primary key, at most limit of them (a limit of 0 or less means no limit).
   */
  public Cursor query(String keyPrefix, int limit, SortDirection direction) {
    return new Cursor(omnistore.database().query(name, keyPrefix, limit,
        direction == SortDirection.DESCENDING));
  }

  public void saveObject(String primaryKey, String sortKey, byte[] blob) {
    if (primaryKey == null || blob == null) {
      throw new IllegalArgumentException("primary key and blob are required");
    }
    omnistore.saveObject(name, primaryKey, sortKey == null ? "" : sortKey, blob.clone());
  }

  public void deleteObject(String primaryKey) {
    omnistore.deleteObject(name, primaryKey);
  }

  @Override
  public String toString() {
    return "Collection(" + name + ")";
  }
}
