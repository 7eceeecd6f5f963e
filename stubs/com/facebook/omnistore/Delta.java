// Stand-in for the Omnistore sync library (com.facebook.omnistore): one change of one object in
// a collection, as handed to Omnistore.DeltaReceivedCallback.
package com.facebook.omnistore;

import java.nio.ByteBuffer;

public final class Delta {
  public enum Type {
    SAVE,
    DELETE
  }

  /**
   * LOCALLY_COMMITTED: written on this device, not yet confirmed by the server.
   * PERSISTED_LOCAL: read back from the local database.
   * PERSISTED_REMOTE: confirmed by, or coming from, the server.
   */
  public enum Status {
    LOCALLY_COMMITTED,
    PERSISTED_LOCAL,
    PERSISTED_REMOTE
  }

  private final CollectionName collectionName;
  private final Type type;
  private final Status status;
  private final String primaryKey;
  private final String sortKey;
  private final byte[] blob;

  Delta(CollectionName collectionName, Type type, Status status, String primaryKey,
      String sortKey, byte[] blob) {
    this.collectionName = collectionName;
    this.type = type;
    this.status = status;
    this.primaryKey = primaryKey;
    this.sortKey = sortKey;
    this.blob = blob;
  }

  public CollectionName getCollectionName() {
    return collectionName;
  }

  public Type getType() {
    return type;
  }

  public Status getStatus() {
    return status;
  }

  public String getPrimaryKey() {
    return primaryKey;
  }

  public String getSortKey() {
    return sortKey;
  }

  /** A fresh read-only view each call; null for a DELETE. */
  public ByteBuffer getBlob() {
    return blob == null ? null : ByteBuffer.wrap(blob.clone());
  }

  @Override
  public String toString() {
    return type + "/" + status + " " + collectionName + " " + primaryKey;
  }
}
