/*
 * Keeps an in-memory list of Event objects, changed by addEvent, upsertEvent and removeEvent or by
 * the onEventAdded and onEventSaved callbacks, which cast their argument and forward to them. Each
 * change updates the list under the instance lock and then queues a notice on the injected
 * main-thread executor. Subscribers therefore get onAdded, onUpdated or onRemoved later on that
 * executor, not inside the call that made the change.
 */
package com.facebook.flash.app.data.cache;

import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.data.listener.ContactListener;
import com.facebook.flash.app.data.callback.LoadCallback;
import com.facebook.flash.app.data.listener.Subscriber;
import com.facebook.flash.app.data.model.event.CustomEventFactory;
import com.facebook.flash.omnistore.module.EventStore;
import com.facebook.flash.omnistore.syncprotocol.Event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

@javax.inject.Singleton
public class EventCache implements ContactListener {
  private final List<LoadCallback<Event>> pendingListeners;
  /**
   * Subscribers told of every change; read only from the executor task built in notifyListeners.
   */
  final Set<Subscriber<Event>> listeners;
  /**
   * Guarded by this; kept in insertion order, and an upsert moves the replaced event to the end.
   */
  private final List<Event> events;
  private final ExecutorService executor;
  private final EventStore omnistoreClient;
  private final CacheStore store;
  private final CustomEventFactory eventFactory;

  public EventCache(CacheStore cacheStore,
                    EventStore omnistoreClient,
                    @MainThread ExecutorService executor,
                    CustomEventFactory eventFactory) {
    this.listeners = new HashSet<Subscriber<Event>>();
    this.pendingListeners = new ArrayList<LoadCallback<Event>>();
    this.events = new ArrayList<Event>();
    this.store = cacheStore;
    this.omnistoreClient = omnistoreClient;
    this.executor = executor;
    this.eventFactory = eventFactory;
  }

  // Overload used by the generated provider.
  public EventCache(CacheStore cacheStore,
                    EventStore omnistoreClient,
                    @MainThread ExecutorService executor,
                    CustomEventFactory eventFactory,
                    byte ignored) {
    this(cacheStore, omnistoreClient, executor, eventFactory);
  }

  @Override
  public final void onEventSaved(Object paramObject) {
    // The cast throws ClassCastException if the saved object is not an Event.
    upsertEvent((Event) paramObject);
  }

  @Override
  public final void upsertEvent(Event event) {
    // Matching is by id, not by equality: with [A(id 1), B(id 2)], upserting A2 with id 1 removes
    // A and appends A2, giving [B, A2].
    Event existing = findEvent(event.id());
    synchronized(this) {
      if (existing != null) {
        events.remove(existing);
      }
      events.add(event);
    }
    // Code 1 is sent even when no event had this id, so a first upsert reaches subscribers as
    // onUpdated.
    notifyListeners(1, event);
  }

  @Override
  public final void onEventAdded(Object param) {
    addEvent((Event) param);
  }

  @Override
  public final void removeEvent(Event event) {
    synchronized(this) {
      // Removal uses Event equality; if no element matches, the list is unchanged but the removal
      // notice is still queued.
      events.remove(event);
    }
    notifyListeners(2, event);
  }

  @Override
  public final void addEvent(Event event) {
    synchronized(this) {
      // No duplicate check, so adding the same event twice leaves two entries.
      events.add(event);
    }
    notifyListeners(0, event);
  }

  // eventType: 0 = added, 1 = updated, 2 = removed
  private void notifyListeners(final int eventType,
                               final Event event) {
    executor.execute(new Runnable() {

      @Override
      public final void run() {
        Iterator<Subscriber<Event>> iterator =
            listeners.iterator();
        while (iterator.hasNext()) {
          Subscriber<Event> listener = iterator.next();
          switch (eventType) {
            case 1:
              listener.onUpdated(event);
              break;
            case 2:
              listener.onRemoved(event);
              break;
            case 0:
              listener.onAdded(event);
              break;
            default:
              break;
          }
        }
        return;
      }
    });
  }

  /**
   * Linear scan under the lock that returns the first event whose id equals the given one, or
   * null; id must be non-null because equals is called on it.
   */
  private Event findEvent(String id) {
    synchronized (this) {
      Iterator<Event> eventIterator =
          events.iterator();
      do {
        if (!eventIterator.hasNext()) {
          return null;
        }
        Event event = eventIterator.next();
        if (id.equals(event.id())) {
          return event;
        }
      } while (true);
    }
  }
}
