package com.facebook.flash.service.storage;

import android.content.Context;

import com.facebook.auth.logout.LogoutListener;
import com.facebook.database.sqlite.DatabaseOpenHelper;
import com.google.common.collect.ImmutableList;

import javax.inject.Singleton;

/**
 * This is the top level database that holds both the contacts and mediamanager databases. It
 * handles the deletion of both databases when the user logs out.
 */
@Singleton
public class FlashDatabase extends DatabaseOpenHelper implements LogoutListener {
  private static final String TAG = FlashDatabase.class.getSimpleName();

  /**
   * Both schemas live in one file, "flash.db".
   */
  public FlashDatabase(
      Context context,
      MediaManagerDatabase mediaManagerDatabase,
      ContactsDatabase contactsDatabase) {
    super(
        context,
        new DatabaseErrorHandler((byte) 0),
        ImmutableList.of(mediaManagerDatabase, contactsDatabase),
        "flash.db");
  }

  /**
   * Same as the three-argument constructor. The byte only gives FlashDatabaseProvider a separate
   * signature.
   */
  public FlashDatabase(
      Context context,
      MediaManagerDatabase mediaManagerDatabase,
      ContactsDatabase contactsDatabase,
      byte ignored) {
    super(
        context,
        new DatabaseErrorHandler((byte) 0),
        ImmutableList.of(mediaManagerDatabase, contactsDatabase),
        "flash.db");
  }

  /**
   * Deletes the whole file, so media manager and contacts data go together.
   */
  @Override
  public final void clear() {
    super.deleteDatabase();
  }

  /**
   * ServiceBindings registers this class as a LogoutListener, so logging out removes all stored
   * data.
   */
  @Override
  public final void onLogout() {
    clear();
  }
}
