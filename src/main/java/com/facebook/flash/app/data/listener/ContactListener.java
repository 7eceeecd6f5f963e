package com.facebook.flash.app.data.listener;

import com.facebook.flash.omnistore.syncprotocol.Event;

/**
 * Receives the events of the events store as they are saved, updated and removed.
 */
public interface ContactListener {
  void onEventSaved(Object event);

  void upsertEvent(Event event);

  void onEventAdded(Object event);

  void removeEvent(Event event);

  void addEvent(Event event);
}
