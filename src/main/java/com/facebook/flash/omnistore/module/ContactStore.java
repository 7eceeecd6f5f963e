/*
 * Wraps the "flash_contacts" collection of the CollectionStore base. It reads stored blobs back
 * into Contact objects and writes or removes entries on the injected background executor.
 * getContacts walks a cursor and decodes each blob through a ContactObject container; a blob that
 * throws IndexOutOfBoundsException while decoding is queued for deletion and logged. saveContact
 * logs a friending analytics event on the calling thread, then serializes and saves on the
 * executor. addContact and deleteContact go through the same asynchronous paths, so a getContacts
 * call made right after a write may not see it yet.
 */
package com.facebook.flash.omnistore.module;

import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.Clock;
import com.facebook.flash.common.HowFound;
import com.facebook.flash.omnistore.CollectionStore;
import com.facebook.flash.omnistore.OmnistoreManager;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.omnistore.syncprotocol.ContactObject;
import com.facebook.flash.omnistore.syncprotocol.FriendshipStatus;
import com.facebook.omnistore.Collection.SortDirection;
import com.facebook.omnistore.Cursor;
import com.google.common.collect.ImmutableMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

@javax.inject.Singleton
public class ContactStore extends CollectionStore<Contact> {
  private final ExecutorService executor;
  private final com.facebook.common.time.Clock clock;
  private final FlashEventLogger analytics;

  public ContactStore(
      OmnistoreManager omnistoreClient,
      AccountManager appConfig,
      @Background ExecutorService executor,
      com.facebook.common.time.Clock clock,
      FlashEventLogger analytics) {
    super(omnistoreClient, appConfig);
    this.executor = executor;
    this.clock = clock;
    this.analytics = analytics;
  }

  // Overload used by the generated provider; the trailing byte is ignored.
  public ContactStore(
      OmnistoreManager omnistoreClient,
      AccountManager appConfig,
      @Background ExecutorService executor,
      com.facebook.common.time.Clock clock,
      FlashEventLogger analytics,
      byte ignored) {
    super(omnistoreClient, appConfig);
    this.executor = executor;
    this.clock = clock;
    this.analytics = analytics;
  }

  @Override
  public final String getCollectionName() {
    return "flash_contacts";
  }

  public final List<Contact> getContacts() {
    // At most 10000 rows are read, in ascending order; rows past that cap are not returned.
    Cursor c = getCollection().query("", 10000, SortDirection.ASCENDING);
    List<Contact> contacts = new ArrayList<Contact>();
    while (c.step()) {
      String key = c.getPrimaryKey();
      ByteBuffer bb = c.getBlob();
      try {
        ContactObject container = ContactObject.getRootAsContactObject(bb);
        Contact dbObject = container.object(new Contact());
        // A container whose object slot comes back null is skipped rather than added.
        if (dbObject != null) {
          contacts.add(dbObject);
        }
      } catch (IndexOutOfBoundsException e) {
        // The key comes from the cursor, so the unreadable row is removed by its primary key; the
        // delete only runs later on the executor, after this scan has moved on.
        deleteContact(key);
        Logger.logError(ContactStore.class, "failed to parse contact", e);
      }
    }
    c.close();

    return contacts;
  }

  public final void saveContact(final String id, final String username, final String facebookId,
      final byte friendStatus, final String name, final int rank, final boolean isFlashUser,
      HowFound howFound) {
    // The event is logged before the save is queued, so it is recorded even if the background
    // write later fails; a null howFound throws here, before anything is queued.
    analytics.logEvent(FlashEvents.flashFriendingEvent,
        ImmutableMap.of(
            "friendship_status",
            ContactSerializer.enumToString(FriendshipStatus.class, friendStatus),
            "target_flash_id", id,
            "how_found", howFound.toString()));
    executor.execute(new Runnable() {
      @Override
      public void run() {
        // The timestamp is taken when the background task runs, not when saveContact was called.
        final byte[] object = ContactSerializer.serialize(id, username, facebookId, friendStatus,
            Clock.now(), name, isFlashUser, rank);
        // The id is the key that getContacts later reads through getPrimaryKey and hands to
        // deleteContact.
        getCollection().saveObject(id, username, object);
      }
    });
  }

  /**
   * Every contact added this way is recorded with HowFound.SEND, and its friendship status comes
   * from the argument rather than from the contact.
   */
  public final void addContact(Contact contact, byte friendStatus) {
    saveContact(contact.id(), contact.username(), contact.facebookId(),
        friendStatus, contact.name(), contact.rank(), contact.isFlashUser(),
        HowFound.SEND);
  }

  /**
   * Returns before the row is removed; the delete happens whenever the executor runs it.
   */
  public final void deleteContact(final String id) {
    executor.execute(
        new Runnable() {
          @Override
          public void run() {
            getCollection().deleteObject(id);
          }
        });
  }
}
