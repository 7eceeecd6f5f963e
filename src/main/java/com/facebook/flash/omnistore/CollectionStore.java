/*
 * Java types that run a local Omnistore store for a signed-in user and subscribe typed views onto
 * its collections. Subclasses supply a collection name, and the user id from the account manager
 * becomes the segment. The collection is subscribed through the shared manager on first use and
 * reused after that.
 */
package com.facebook.flash.omnistore;

import com.facebook.flash.common.AccountManager;
import com.facebook.omnistore.Collection;
import com.facebook.omnistore.Cursor;
import com.facebook.omnistore.SubscriptionParams;
import com.google.flatbuffers.Table;

/**
 * T is bounded by the flatbuffers Table type, but no method in this class uses it.
 */
public abstract class CollectionStore<T extends Table> {
  protected final OmnistoreManager manager;
  /**
   * Stays null until the first getCollection call, then holds the one subscribed collection for
   * the life of this instance.
   */
  private Collection collection;
  private final AccountManager userSession;

  public CollectionStore(OmnistoreManager manager, AccountManager accountManager) {
    this.manager = manager;
    this.userSession = accountManager;
  }

  public abstract String getCollectionName();

  private String getUserId() {
    return userSession.getUserId();
  }

  /**
   * Joins the name and user id with a colon, so a name "inbox" and user "42" give "inbox:42". This
   * matches the name-and-segment pair that createCollection subscribes with.
   */
  public final String getCollectionKey() {
    return getCollectionName() + ":" + getUserId();
  }

  public final void clearCollection() {
    // Deletes each object the cursor yields by its primary key, querying again until a query
    // yields nothing. On an empty collection the loop does not run.
    boolean deleted;
    do {
      deleted = false;
      Cursor cursor = getCollection().query("", 100, Collection.SortDirection.ASCENDING);
      try {
        while (cursor.step()) {
          getCollection().deleteObject(cursor.getPrimaryKey());
          deleted = true;
        }
      } finally {
        // Closing in finally releases each pass's cursor before the next query, even when a delete
        // throws.
        cursor.close();
      }
    } while (deleted);
  }

  public final Collection getCollection() {
    // There is no synchronization, so two threads racing on the first call could each subscribe.
    if (collection == null) {
      collection = createCollection();
    }
    return collection;
  }

  private Collection createCollection() {
    SubscriptionParams params = new SubscriptionParams.Builder().build();
    // Subscribing runs the manager's lazy setup first, so the first call throws OmnistoreException
    // if no user is logged in.
    return manager.subscribe(getCollectionName(), getUserId(), params);
  }
}
