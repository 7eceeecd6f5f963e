// Stand-in for the Omnistore sync library (com.facebook.omnistore): a forward-only cursor over
// the rows a query returned, read from a snapshot taken when the query ran.
package com.facebook.omnistore;

import java.nio.ByteBuffer;
import java.util.List;

public final class Cursor {
  private final List<OmnistoreDatabase.Row> rows;
  private int position = -1;
  private boolean closed;

  Cursor(List<OmnistoreDatabase.Row> rows) {
    this.rows = rows;
  }

  /** Moves to the next row; false once past the last one. */
  public boolean step() {
    checkOpen();
    if (position < rows.size()) {
      position++;
    }
    return position < rows.size();
  }

  public String getPrimaryKey() {
    return current().primaryKey;
  }

  public String getSortKey() {
    return current().sortKey;
  }

  public ByteBuffer getBlob() {
    return ByteBuffer.wrap(current().blob.clone());
  }

  public void close() {
    closed = true;
  }

  private OmnistoreDatabase.Row current() {
    checkOpen();
    if (position < 0 || position >= rows.size()) {
      throw new IllegalStateException("cursor is not on a row; call step() first");
    }
    return rows.get(position);
  }

  private void checkOpen() {
    if (closed) {
      throw new IllegalStateException("cursor is closed");
    }
  }
}
