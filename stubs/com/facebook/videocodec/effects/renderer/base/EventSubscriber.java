// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): subscribes to an EventBus and handles its events.
package com.facebook.videocodec.effects.renderer.base;

public interface EventSubscriber {
  void onEvent(Event event);

  /** The bus to subscribe to; the subscriber moves its subscriptions from the previous one. */
  void setEventBus(EventBus bus);
}
