// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): delivers each posted event to the subscribers of its type, in the order
// they subscribed. The last sticky event of each type is kept and handed to later subscribers.
package com.facebook.videocodec.effects.renderer.base;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class EventBus {
  private final Map<EventType, List<EventSubscriber>> subscribers = new EnumMap<>(EventType.class);
  private final Map<EventType, Event> stickyEvents = new EnumMap<>(EventType.class);

  /** A subscriber subscribes once per type; a sticky event of that type reaches it at once. */
  public void subscribe(EventSubscriber subscriber, EventType type) {
    Event sticky;
    synchronized (this) {
      List<EventSubscriber> list = subscribers.get(type);
      if (list == null) {
        list = new ArrayList<>();
        subscribers.put(type, list);
      }
      if (list.contains(subscriber)) {
        return;
      }
      list.add(subscriber);
      sticky = stickyEvents.get(type);
    }
    if (sticky != null) {
      subscriber.onEvent(sticky);
    }
  }

  public synchronized void unsubscribe(EventSubscriber subscriber, EventType type) {
    List<EventSubscriber> list = subscribers.get(type);
    if (list != null) {
      list.remove(subscriber);
    }
  }

  /** Subscribers may subscribe or unsubscribe while an event is delivered. */
  public void post(Event event) {
    List<EventSubscriber> targets;
    synchronized (this) {
      if (event.isSticky()) {
        stickyEvents.put(event.getType(), event);
      }
      List<EventSubscriber> list = subscribers.get(event.getType());
      targets = list == null ? new ArrayList<EventSubscriber>() : new ArrayList<>(list);
    }
    for (EventSubscriber subscriber : targets) {
      subscriber.onEvent(event);
    }
  }
}
