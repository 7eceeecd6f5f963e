/*
 * Events are read lazily: the first call to getEvents, clear or consume runs init, which registers
 * this store for the collection's deltas and reads the stored events into the map and the opened
 * list. Deltas then arrive through consume and consumeKey. Each updates the state under the
 * store's lock, then tells a copy of the listener set outside the lock.
 */
package com.facebook.flash.app.data.cache;

import com.facebook.flash.app.data.listener.ChannelSource;
import com.facebook.flash.omnistore.OmnistoreSyncHandler;
import com.facebook.flash.omnistore.callback.ResultConsumer;
import com.facebook.flash.omnistore.module.EventStore;
import com.facebook.flash.omnistore.syncprotocol.Event;
import com.facebook.flash.omnistore.syncprotocol.MessageOpenedEvent;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the events of the events collection by id, and the message-opened events (type 1) not yet
 * taken by a rebuild. New and changed events go to the listeners' dispatchEvent and onEventUpdated,
 * removed ones to onEventRemoved.
 */
@javax.inject.Singleton
public class CacheStore implements ResultConsumer {
  /**
   * Insertion-ordered and keyed by event id, so a second event with a known id replaces the first
   * and counts as an update.
   */
  private final Map<String, Event> events = new LinkedHashMap<String, Event>();
  private final List<MessageOpenedEvent> openedEvents = new ArrayList<MessageOpenedEvent>();
  private final Set<ChannelSource<Event>> listeners = new LinkedHashSet<ChannelSource<Event>>();
  private final OmnistoreSyncHandler syncHandler;
  private final EventStore eventStore;
  /**
   * Set once by init and never reset; every caller of init holds the store's lock.
   */
  private boolean initialized;

  public CacheStore(OmnistoreSyncHandler syncHandler, EventStore eventStore) {
    this.syncHandler = syncHandler;
    this.eventStore = eventStore;
  }

  // Overload used by the generated provider.
  public CacheStore(OmnistoreSyncHandler syncHandler, EventStore eventStore, byte ignored) {
    this(syncHandler, eventStore);
  }

  private void init() {
    if (!initialized) {
      initialized = true;
      syncHandler.addCollectionListener(eventStore.getCollectionKey(), this);
      // EventStore leaves expired events out.
      for (Event event : eventStore.getEvents()) {
        events.put(event.id(), event);
        // Only type 1 events that carry a message-opened payload are queued; other types are held
        // only in the map.
        if (event.type() == 1 && event.messageOpened() != null) {
          openedEvents.add(event.messageOpened());
        }
      }
    }
  }

  /** The message-opened events received and not yet cleared. */
  public final synchronized ImmutableList<MessageOpenedEvent> getEvents() {
    init();
    return ImmutableList.copyOf(openedEvents);
  }

  /** Drops the message-opened events handed out; later ones are kept again. */
  public final synchronized void clear() {
    init();
    openedEvents.clear();
  }

  public final synchronized void addListener(ChannelSource<Event> listener) {
    listeners.add(listener);
  }

  public final synchronized void removeListener(ChannelSource<Event> listener) {
    listeners.remove(listener);
  }

  @Override
  public final void consume(Object object) {
    Event event = (Event) object;
    Event old;
    ImmutableList<ChannelSource<Event>> toTell;
    synchronized (this) {
      init();
      old = events.put(event.id(), event);
      // An opened event is queued only when its id is new, so a redelivered event is not queued
      // twice. For example, id "a" consumed twice queues one entry and calls dispatchEvent, then
      // onEventUpdated.
      if (old == null && event.type() == 1 && event.messageOpened() != null) {
        openedEvents.add(event.messageOpened());
      }
      // The listeners are copied under the lock and called outside it, so a listener may add or
      // remove listeners while being told.
      toTell = ImmutableList.copyOf(listeners);
    }
    for (ChannelSource<Event> listener : toTell) {
      if (old == null) {
        listener.dispatchEvent(event);
      } else {
        listener.onEventUpdated(event);
      }
    }
  }

  @Override
  public final void consumeKey(String key) {
    Event old;
    ImmutableList<ChannelSource<Event>> toTell;
    synchronized (this) {
      // A removed event that was queued stays in openedEvents until clear.
      old = events.remove(key);
      toTell = ImmutableList.copyOf(listeners);
    }
    // This path does not run init, so before the first load any key is unknown and tells no one.
    if (old != null) {
      for (ChannelSource<Event> listener : toTell) {
        listener.onEventRemoved(old);
      }
    }
  }
}
