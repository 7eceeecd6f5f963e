// Stand-in for the maker's phone id library, with which the maker's apps on one device share
// one device id: a read-only provider that gives this app's
// id as one row (id, timestamp) to the maker's other apps.
package com.facebook.phoneid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public abstract class AbstractPhoneIdProvider extends ContentProvider {

  protected abstract PhoneId getPhoneId();

  protected abstract PhoneIdErrorLogger getErrorLogger();

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    MatrixCursor cursor = new MatrixCursor(new String[] {"id", "timestamp"});
    try {
      PhoneId phoneId = getPhoneId();
      if (phoneId != null) {
        cursor.addRow(new Object[] {phoneId.id, phoneId.timestamp});
      }
    } catch (RuntimeException e) {
      PhoneIdErrorLogger logger = getErrorLogger();
      if (logger != null) {
        logger.logError("Failed to read the phone id", e);
      }
    }
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }
}
