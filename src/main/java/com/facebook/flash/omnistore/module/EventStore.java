/*
 * Reads the "flash_events" collection as Event objects, leaving out those whose expiry has passed,
 * and deletes entries by id. getEvents reads the clock once before scanning, so every row is
 * compared against the same instant. A blob that fails to decode with IndexOutOfBoundsException is
 * deleted and logged. Unlike ContactStore, deletes here run on the caller's thread, including
 * those made during the scan while the cursor is still open.
 */
package com.facebook.flash.omnistore.module;

import com.facebook.common.time.Clock;
import com.facebook.debug.log.Logger;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.omnistore.CollectionStore;
import com.facebook.flash.omnistore.OmnistoreManager;
import com.facebook.flash.omnistore.syncprotocol.Event;
import com.facebook.omnistore.Collection.SortDirection;
import com.facebook.omnistore.Cursor;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@javax.inject.Singleton
public class EventStore extends CollectionStore<Event> {

  private final Clock clock;

  public EventStore(OmnistoreManager omnistoreClient, AccountManager appConfig, Clock clock) {
    super(omnistoreClient, appConfig);

    this.clock = clock;
  }

  // Overload used by the generated provider; the trailing byte is ignored.
  public EventStore(OmnistoreManager omnistoreClient, AccountManager appConfig, Clock clock,
      byte ignored) {
    super(omnistoreClient, appConfig);

    this.clock = clock;
  }

  @Override
  public final String getCollectionName() {
    return "flash_events";
  }

  public final List<Event> getEvents() {
    Cursor c = getCollection().query("", 10000, SortDirection.ASCENDING);
    List<Event> events = new ArrayList<Event>();
    // Taken once so that all rows in one scan share a single cutoff.
    long now = clock.now();
    while (c.step()) {
      String key = c.getPrimaryKey();
      ByteBuffer bb = c.getBlob();
      try {
        Event dbObject = Event.getRootAsEvent(bb, new Event());
        if (dbObject != null) {
          // An expiry of 0 means the event never expires. With now = 1000, an event expiring at
          // 900 is skipped, while expiry 1000 and expiry 0 are both kept. Skipped events stay
          // stored.
          if (dbObject.expiryTs() != 0 && dbObject.expiryTs() < now) {
            dbObject.id();
            continue;
          }
          events.add(dbObject);
        }
      } catch (IndexOutOfBoundsException e) {
        // The delete runs at once, with the cursor still open.
        deleteEvent(key);
        Logger.logError(EventStore.class, "failed to parse event", e);
      }
    }
    c.close();

    return events;
  }

  public final void deleteEvent(String id) {
    getCollection().deleteObject(id);
  }
}
